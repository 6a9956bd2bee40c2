/*
 * Wraps the profile update and the three role applications as form posts through BaseApi's
 * PostSessionJsonObject, each returning the server's parsed JSON reply. Every method builds a
 * fresh list of name-value pairs in which form fields carry an "avo." prefix and the session token
 * goes under a bare "user_session" key. Each then appends an action name to SysConfig.BASE_PATH to
 * choose the endpoint. The methods keep no fields of their own, so each call stands alone and they
 * need no particular order.
 */
package com.example.decorationhome.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的相关的接口
 */
public class ShenQingApi extends BaseApi {

	/**
	 * 提交信息
	 */
	public JSONObject BaoCun(String account,String user_session, String name,
			String head_url, String sex, String sign) {

		// Body starts null and is replaced only when the post returns, so any exception while
		// building or sending leaves the caller with null and just a printed stack trace.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {

			System.out.println("line account:" + account);
			System.out.println("line name:" + name+"sex:"+sex + "sing:"+sign);
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			params.add(new BasicNameValuePair("avo.name", name));
			params.add(new BasicNameValuePair("avo.head_url", head_url));
			params.add(new BasicNameValuePair("avo.sex", sex));
			params.add(new BasicNameValuePair("avo.sign", sign));

			// The endpoint is BASE_PATH plus the action name: a BASE_PATH ending in api/ gives
			// .../api/updateUserInfo.action.
			String myurl = SysConfig.BASE_PATH + "updateUserInfo.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	//---------------------------------设计师的请求------------------------------
	/**
	 * 设计师申请
	 */
	public JSONObject SaveShejishi(String user_seeion,String account, String name, String sex,
			String id_card, String content, String work_year,String zz_imgs,String al_imgs,String style) {
		// Only the parameter building is guarded here, while the post and log below sit outside
		// the try, so an unchecked exception from PostSessionJsonObject reaches the caller instead
		// of turning into null as in BaoCun.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			System.out.println("line 账号："+account);
			System.out.println("line 账号："+account);
			// The session token is this method's first argument but account is BaoCun's first, and
			// both are Strings, so swapping them at a call site compiles silently and sends each
			// value under the other key.
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_seeion));
			params.add(new BasicNameValuePair("avo.name", name));
			params.add(new BasicNameValuePair("avo.sex", sex));
			params.add(new BasicNameValuePair("avo.id_card", id_card));
			params.add(new BasicNameValuePair("avo.content", content));
			params.add(new BasicNameValuePair("avo.work_year", work_year));
			params.add(new BasicNameValuePair("avo.zz_imgs", zz_imgs));
			params.add(new BasicNameValuePair("avo.zz_imgs", zz_imgs));
			params.add(new BasicNameValuePair("avo.al_imgs", al_imgs));
			params.add(new BasicNameValuePair("avo.style", style));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String myurl = SysConfig.BASE_PATH + "saveSjsCheck.action";
		JSONObject body = PostSessionJsonObject(myurl, params);
		System.out.println("line 申请设计师中的结果" + body);
		return body;
	}

	//---------------------------------工长的请求------------------------------
	/**
	 * 工长申请
	 */
	public JSONObject SaveGongZhang(String user_seeion,String account, String name, String sex,
			String id_card, String content, String work_year,String zz_imgs,String al_imgs) {
		// Builds the same fields as SaveShejishi minus avo.style; the request differs only in that
		// field and in the action name, and the post again runs outside the try.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_seeion));
			params.add(new BasicNameValuePair("avo.name", name));
			params.add(new BasicNameValuePair("avo.sex", sex));
			params.add(new BasicNameValuePair("avo.id_card", id_card));
			params.add(new BasicNameValuePair("avo.content", content));
			params.add(new BasicNameValuePair("avo.work_year", work_year));
			params.add(new BasicNameValuePair("avo.zz_imgs", zz_imgs));
			params.add(new BasicNameValuePair("avo.zz_imgs", zz_imgs));
			params.add(new BasicNameValuePair("avo.al_imgs", al_imgs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String myurl = SysConfig.BASE_PATH + "saveGzCheck.action";
		JSONObject body = PostSessionJsonObject(myurl, params);
		System.out.println("PAI中的结果" + body);
		return body;
	}
	//---------------------------------监理的请求------------------------------
	/**
	 * 监理申请
	 */
	public JSONObject SaveJianLi(String user_seeion,String account, String name, String sex,
			String id_card, String content, String work_year,String zz_imgs,String al_imgs) {
		// Identical to SaveGongZhang apart from the action name, so a change to the shared field
		// list has to be repeated in all three application methods.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_seeion));
			params.add(new BasicNameValuePair("avo.name", name));
			params.add(new BasicNameValuePair("avo.sex", sex));
			params.add(new BasicNameValuePair("avo.id_card", id_card));
			params.add(new BasicNameValuePair("avo.content", content));
			params.add(new BasicNameValuePair("avo.work_year", work_year));
			params.add(new BasicNameValuePair("avo.zz_imgs", zz_imgs));
			params.add(new BasicNameValuePair("avo.zz_imgs", zz_imgs));
			params.add(new BasicNameValuePair("avo.al_imgs", al_imgs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String myurl = SysConfig.BASE_PATH + "saveJlCheck.action";
		JSONObject body = PostSessionJsonObject(myurl, params);
		System.out.println("PAI中的结果" + body);
		return body;
	}
	
}
