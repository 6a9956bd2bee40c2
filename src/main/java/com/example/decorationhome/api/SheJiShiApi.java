/*
 * Calls for designers, foremen and supervisors: paged lists with filters, details by id, comments,
 * following and choosing a bidder. The list calls build their multipart bodies by hand so optional
 * filters can be left out. Details and comments use PostFields, while following and choosing send
 * the session pair url-encoded.
 */
package com.example.decorationhome.api;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 设计师、工长、监理的接口
 */
public class SheJiShiApi extends BaseApi {

	/**
	 * 获取设计师列表
	 */
	public JSONObject GetFenLeiList(String order_by, String index, String search, String money_start,
			String money_end, String city_id, String style) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			// order_by and index are always sent, and a null becomes the text "null". The other
			// filters are added only when non-null, so null means no filter, while an empty string
			// sends an empty value.
			mpEntity.addPart("avo.order_by", new StringBody("" + order_by, Charset.forName("UTF-8")));
			mpEntity.addPart("avo.index", new StringBody("" + index, Charset.forName("UTF-8")));
			if (search != null) {
				mpEntity.addPart("avo.search", new StringBody(search, Charset.forName("UTF-8")));
			}
			if (money_start != null) {
				mpEntity.addPart("avo.money_start", new StringBody(money_start, Charset.forName("UTF-8")));
			}
			if (money_end != null) {
				mpEntity.addPart("avo.money_end", new StringBody(money_end, Charset.forName("UTF-8")));
			}
			if (city_id != null) {
				mpEntity.addPart("avo.city_id", new StringBody(city_id, Charset.forName("UTF-8")));
			}
			if (style != null) {
				mpEntity.addPart("avo.style", new StringBody(style, Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "getSjsList.action", mpEntity);
	}

	/**
	 * 获取工长列表
	 */
	public JSONObject GetGongZhangFenLeiList(String order_by, String index, String search, String city_id) {
		return GetList("getGzList.action", order_by, index, search, city_id);
	}

	/**
	 * 获取监理列表
	 */
	public JSONObject GetJIanLiLeiList(String order_by, String index, String search, String city_id) {
		return GetList("getJlList.action", order_by, index, search, city_id);
	}

	/**
	 * Shared by the foreman and supervisor lists, which take only search and city_id as filters
	 * and follow the same null rules as GetFenLeiList.
	 */
	private JSONObject GetList(String action, String order_by, String index, String search, String city_id) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.order_by", new StringBody("" + order_by, Charset.forName("UTF-8")));
			mpEntity.addPart("avo.index", new StringBody("" + index, Charset.forName("UTF-8")));
			if (search != null) {
				mpEntity.addPart("avo.search", new StringBody(search, Charset.forName("UTF-8")));
			}
			if (city_id != null) {
				mpEntity.addPart("avo.city_id", new StringBody(city_id, Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + action, mpEntity);
	}

	/**
	 * 设计师详情
	 */
	public JSONObject GetInfo(String id) {
		return GetById("getSjsById.action", id);
	}

	/**
	 * 工长详情
	 */
	public JSONObject GetgetGzInfo(String id) {
		return GetById("getGzById.action", id);
	}

	/**
	 * 监理详情
	 */
	public JSONObject GetgetJianLi(String id) {
		return GetById("getJlById.action", id);
	}

	/**
	 * The designer, foreman and supervisor details differ only in action, and id goes as avo.id.
	 */
	private JSONObject GetById(String action, String id) {
		return PostFields(action, "avo.id", id);
	}

	/**
	 * 获取评论列表
	 */
	public JSONObject GetPingLun(String type, String id) {
		// type and id are always sent, as avo.type and avo.id.
		return PostFields("getCommentList.action", "avo.type", type, "avo.id", id);
	}

	/**
	 * 关注服务商
	 */
	public JSONObject GuanZhuOther(String account, String id, String user_session) {
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.id", id));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "saveFollow.action", params);
	}

	/**
	 * 选择服务商
	 */
	public JSONObject ChangeDingdan(String orderid, String account, String jbid, String user_session) {
		// orderid goes as avo.id and jbid as avo.bid_id, after account and session. The argument
		// order is orderid, account, jbid, user_session.
		List<NameValuePair> params = session(account, user_session);
		params.add(new BasicNameValuePair("avo.id", orderid));
		params.add(new BasicNameValuePair("avo.bid_id", jbid));
		return PostSessionJsonObject(SysConfig.BASE_PATH + "updateBidChoose.action", params);
	}
}
