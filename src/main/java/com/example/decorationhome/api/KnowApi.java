/*
 * Knowledge-article calls: listing categories, listing articles by type and page index, fetching
 * one by id, and collecting or uncollecting. Public reads go as multipart through PostFields. The
 * two collect calls share collect, which sends account and session url-encoded, plus avo.id.
 */
package com.example.decorationhome.api;

import java.util.List;

import org.apache.http.NameValuePair;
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
		return PostFields("getZxzsTypeList.action");
	}

	/**
	 * 获取分类下的知识列表
	 */
	public JSONObject GetItemFenLei(String typeid, String index) {
		return PostFields("getZxzsList.action", "avo.type_id", typeid, "avo.index", index);
	}

	/**
	 * 根据id获取知识详情
	 */
	public JSONObject GetItemKnow(String itemid) {
		return PostFields("getZxzsById.action", "avo.id", itemid);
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

	/**
	 * action chooses saving or deleting; the fields sent are the same for both.
	 */
	private JSONObject collect(String action, String account, String id, String user_session) {
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.id", id));
		return PostSessionJsonObject(SysConfig.BASE_PATH + action, params);
	}
}
