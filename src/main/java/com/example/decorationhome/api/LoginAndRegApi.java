package com.example.decorationhome.api;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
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
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("avo.account", account));
		params.add(new BasicNameValuePair("user_session", user_session));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "checkLogin.action", params);
	}

	/**
	 * 获取版本信息
	 */
	public JSONObject GetVerson() {
		return PostJsonObject(SysConfig.BASE_PATH + "getVersion.action", new MultipartEntity());
	}

	/**
	 * 登录
	 */
	public JSONObject UserLogin(String account, String pwd) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.account", new StringBody("" + account, Charset.forName("UTF-8")));
			mpEntity.addPart("avo.password", new StringBody("" + pwd, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "userLogin.action", mpEntity);
	}

	/**
	 * 发送注册验证码
	 */
	public JSONObject SendCode(String phone) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.account", new StringBody("" + phone, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "sendRegCode.action", mpEntity);
	}

	/**
	 * 注册
	 */
	public JSONObject UserRegter(String phone, String pwd, String code) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.account", new StringBody("" + phone, Charset.forName("UTF-8")));
			mpEntity.addPart("avo.password", new StringBody("" + pwd, Charset.forName("UTF-8")));
			mpEntity.addPart("avo.code", new StringBody("" + code, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "userReg.action", mpEntity);
	}

	/**
	 * 发送短信登录验证码
	 */
	public JSONObject SendLoginCode(String account) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.account", new StringBody("" + account, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "sendLoginCode.action", mpEntity);
	}

	/**
	 * 短信验证码登录
	 */
	public JSONObject UserCodeLogin(String account, String code) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.account", new StringBody("" + account, Charset.forName("UTF-8")));
			mpEntity.addPart("avo.code", new StringBody("" + code, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "userCodeLogin.action", mpEntity);
	}

	/**
	 * 找回密码：发送验证码
	 */
	public JSONObject FindPwdSendLoginCode(String account) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.account", new StringBody("" + account, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "sendFindPwdCode.action", mpEntity);
	}

	/**
	 * 找回密码：校验验证码
	 */
	public JSONObject FindPwdUserCode(String account, String code) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.account", new StringBody("" + account, Charset.forName("UTF-8")));
			mpEntity.addPart("avo.code", new StringBody("" + code, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "checkFindPwdCode.action", mpEntity);
	}

	/**
	 * 设置新密码
	 */
	public JSONObject SetNewPwd(String account, String newpassword, String user_session) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("avo.account", account));
		params.add(new BasicNameValuePair("avo.password", newpassword));
		params.add(new BasicNameValuePair("user_session", user_session));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "updateNewPwd.action", params);
	}
}
