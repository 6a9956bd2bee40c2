/*
 * Login, registration and password-recovery calls. Calls made without a session post multipart
 * fields through PostFields, always with the phone or account under avo.account. CheckLogin and
 * SetNewPwd instead send the saved account and session url-encoded. Every method returns the
 * parsed reply, or null on failure.
 */
package com.example.decorationhome.api;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录注册的接口
 */
public class LoginAndRegApi extends BaseApi {

	/**
	 * 检查登录状态
	 */
	public JSONObject CheckLogin(String account, String user_session) {
		return PostSessionJsonObject(SysConfig.BASE_PATH + "checkLogin.action", session(account, user_session));
	}

	/**
	 * 获取版本信息
	 */
	public JSONObject GetVerson() {
		return PostFields("getVersion.action");
	}

	/**
	 * 登录
	 */
	public JSONObject UserLogin(String account, String pwd) {
		return PostFields("userLogin.action", "avo.account", account, "avo.password", pwd);
	}

	/**
	 * 发送注册验证码
	 */
	public JSONObject SendCode(String phone) {
		return PostFields("sendRegCode.action", "avo.account", phone);
	}

	/**
	 * 注册
	 */
	public JSONObject UserRegter(String phone, String pwd, String code) {
		// phone, pwd and code go as avo.account, avo.password and avo.code; a null argument is
		// sent as the text "null".
		return PostFields("userReg.action", "avo.account", phone, "avo.password", pwd, "avo.code", code);
	}

	/**
	 * 发送短信登录验证码
	 */
	public JSONObject SendLoginCode(String account) {
		return PostFields("sendLoginCode.action", "avo.account", account);
	}

	/**
	 * 短信验证码登录
	 */
	public JSONObject UserCodeLogin(String account, String code) {
		return PostFields("userCodeLogin.action", "avo.account", account, "avo.code", code);
	}

	/**
	 * 找回密码：发送验证码
	 */
	public JSONObject FindPwdSendLoginCode(String account) {
		return PostFields("sendFindPwdCode.action", "avo.account", account);
	}

	/**
	 * 找回密码：校验验证码
	 */
	public JSONObject FindPwdUserCode(String account, String code) {
		return PostFields("checkFindPwdCode.action", "avo.account", account, "avo.code", code);
	}

	/**
	 * 设置新密码
	 */
	public JSONObject SetNewPwd(String account, String newpassword, String user_session) {
		// The new password goes as avo.password next to the session pair, so this call needs a
		// session. It posts to updateNewPwd.action, not the updatePwd.action used by PersonApi.
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.password", newpassword));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "updateNewPwd.action", params);
	}
}
