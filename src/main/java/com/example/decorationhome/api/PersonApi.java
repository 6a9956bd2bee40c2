/*
 * Calls for the personal center and home screen. Public reads such as banners, service phones, the
 * budget calculator and companies go multipart through PostFields. Account-bound actions start
 * from session(), append their own avo.* fields and are sent url-encoded. Each returns the parsed
 * JSON, or null when the request fails.
 */
package com.example.decorationhome.api;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个人中心和首页的接口
 */
public class PersonApi extends BaseApi {

	/**
	 * 获取轮播图
	 */
	public JSONObject GetLunBoTu() {
		return PostFields("getBannerList.action");
	}

	/**
	 * 获取客服电话
	 */
	public JSONObject GetKeFu() {
		return PostFields("getServicePhoneList.action");
	}

	/**
	 * 获取关注数、收藏数和余额
	 */
	public JSONObject GetItemNum(String account, String user_session) {
		return PostSessionJsonObject(SysConfig.BASE_PATH + "getMyNum.action", session(account, user_session));
	}

	/**
	 * 意见反馈
	 */
	public JSONObject BaoCunYiJian(String account, String content, String user_session) {
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.content", content));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "saveFeedback.action", params);
	}

	/**
	 * 修改密码
	 */
	public JSONObject ChangePwd(String account, String newpwd, String user_session) {
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.password", newpwd));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "updatePwd.action", params);
	}

	/**
	 * 获取关注列表
	 */
	public JSONObject GetGuanZhulist(String account, String user_session) {
		// Like getMyNum, the follow list and the knowledge-collect list send only the session
		// pair.
		return PostSessionJsonObject(SysConfig.BASE_PATH + "getMyFollowList.action", session(account, user_session));
	}

	/**
	 * 取消关注
	 */
	public JSONObject QuXiaoGuanZhu(String account, String user_session, String toid) {
		// toid is sent as avo.id to delFollow.action.
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.id", toid));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "delFollow.action", params);
	}

	/**
	 * 保存个人资料
	 */
	public JSONObject BaoCun(String account, String user_session, String name, String head_url, String sex, String sign) {
		// All four profile fields are added on every call, whether they changed or not.
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.name", name));
		params.add(new BasicNameValuePair("avo.head_url", head_url));
		params.add(new BasicNameValuePair("avo.sex", sex));
		params.add(new BasicNameValuePair("avo.sign", sign));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "updateUserInfo.action", params);
	}

	/**
	 * 申请提现
	 */
	public JSONObject ShengQingTiXian(String account, String user_session, String name, String pay_account,
			String money, String remark) {
		// name, pay_account, money and remark are sent as text as given; nothing here checks the
		// amount.
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.name", name));
		params.add(new BasicNameValuePair("avo.pay_account", pay_account));
		params.add(new BasicNameValuePair("avo.money", money));
		params.add(new BasicNameValuePair("avo.remark", remark));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "saveWithdraw.action", params);
	}

	/**
	 * 获取知识收藏列表
	 */
	public JSONObject GetSouCanglist(String account, String user_session) {
		return PostSessionJsonObject(SysConfig.BASE_PATH + "getMyCollectZxzs.action", session(account, user_session));
	}

	/**
	 * 评论订单
	 */
	public JSONObject FaBuComment(String account, String content, String user_session, String orderid,
			String zhiliang, String shoufei, String gongqi, String fuwu, String jishixing, String zonghe) {
		// The argument order doesn't follow the field names: orderid goes to avo.id, zonghe to
		// avo.score, zhiliang to avo.quality, shoufei to avo.charge, gongqi to avo.period, fuwu to
		// avo.attitude and jishixing to avo.timely. content is the second argument and
		// user_session the third.
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.id", orderid));
		params.add(new BasicNameValuePair("avo.content", content));
		params.add(new BasicNameValuePair("avo.score", zonghe));
		params.add(new BasicNameValuePair("avo.quality", zhiliang));
		params.add(new BasicNameValuePair("avo.charge", shoufei));
		params.add(new BasicNameValuePair("avo.period", gongqi));
		params.add(new BasicNameValuePair("avo.attitude", fuwu));
		params.add(new BasicNameValuePair("avo.timely", jishixing));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "saveOrderComment.action", params);
	}

	/**
	 * 预算计算器：一级分类
	 */
	public JSONObject GetFirstJiSuanQi() {
		// The calculator is read in two steps: this lists the categories, then a category's id
		// goes to GetJiSuanQiSecond as avo.id.
		return PostFields("getBudgetList.action");
	}

	/**
	 * 预算计算器：分类下的项目
	 */
	public JSONObject GetJiSuanQiSecond(String id) {
		return PostFields("getBudgetItemList.action", "avo.id", id);
	}

	/**
	 * 获取装修公司列表
	 */
	public JSONObject GetCompanyList() {
		return PostFields("getCompanyList.action");
	}
}
