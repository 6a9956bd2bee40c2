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
 * 装修知识的接口
 */
public class KnowApi extends BaseApi {

	/**
	 * 获取知识分类
	 */
	public JSONObject GetFenLeiList() {
		return PostJsonObject(SysConfig.BASE_PATH + "getZxzsTypeList.action", new MultipartEntity());
	}

	/**
	 * 获取分类下的知识列表
	 */
	public JSONObject GetItemFenLei(String typeid, String index) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.type_id", new StringBody("" + typeid, Charset.forName("UTF-8")));
			mpEntity.addPart("avo.index", new StringBody("" + index, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "getZxzsList.action", mpEntity);
	}

	/**
	 * 根据id获取知识详情
	 */
	public JSONObject GetItemKnow(String itemid) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.id", new StringBody("" + itemid, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "getZxzsById.action", mpEntity);
	}

	/**
	 * 收藏知识
	 */
	public JSONObject SouCangItemKnow(String account, String id, String user_session) {
		return collect("saveZxzsCollect.action", account, id, user_session);
	}

	/**
	 * 取消收藏知识
	 */
	public JSONObject QUXiaoSouCang(String account, String id, String user_session) {
		return collect("delZxzsCollect.action", account, id, user_session);
	}

	private JSONObject collect(String action, String account, String id, String user_session) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("avo.account", account));
		params.add(new BasicNameValuePair("user_session", user_session));
		params.add(new BasicNameValuePair("avo.id", id));
		return PostSessionJsonObject(SysConfig.BASE_PATH + action, params);
	}
}
