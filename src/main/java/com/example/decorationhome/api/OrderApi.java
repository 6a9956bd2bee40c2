/*
 * Order calls: paying a deposit, recharging, and four order lists that differ only in their
 * action. Every request carries account and session from session(), url-encoded.
 */
package com.example.decorationhome.api;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 订单的接口
 */
public class OrderApi extends BaseApi {

	/**
	 * 支付保证金
	 */
	public JSONObject ZhiFuBaoZHengJin(String orderid, String user_session, String account, String money) {
		// The arguments are ordered orderid, user_session, account, money, while session() takes
		// the account first. Callers must follow this method's signature, not the field order.
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.id", orderid));
		params.add(new BasicNameValuePair("avo.money", money));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "saveOrderBail.action", params);
	}

	/**
	 * 全部订单
	 */
	public JSONObject getOrder(String account, String user_session) {
		return getList("getMyOrderList.action", account, user_session);
	}

	/**
	 * 进行中的订单
	 */
	public JSONObject getMyOrderGetOn(String account, String user_session) {
		return getList("getMyOrderGetOn.action", account, user_session);
	}

	/**
	 * 已完成的订单
	 */
	public JSONObject getMyOrderComment(String account, String user_session) {
		return getList("getMyOrderComment.action", account, user_session);
	}

	/**
	 * 已取消的订单
	 */
	public JSONObject getMyOrderCancel(String account, String user_session) {
		return getList("getMyOrderCancel.action", account, user_session);
	}

	/**
	 * 充值
	 */
	public JSONObject ChongZhi(String account, String user_session, String money) {
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.money", money));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "saveRecharge.action", params);
	}

	/**
	 * The list calls send only account and session, so which orders come back depends only on
	 * action.
	 */
	private JSONObject getList(String action, String account, String user_session) {
		return PostSessionJsonObject(SysConfig.BASE_PATH + action, session(account, user_session));
	}
}
