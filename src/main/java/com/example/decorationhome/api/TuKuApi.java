/*
 * Sends case, image and knowledge lookups plus like, favorite and own-case requests to the server,
 * returning each reply as a JSONObject. Anonymous lookups wrap one field in a UTF-8 multipart
 * entity and go through PostJsonObject. Account-bound calls build name-value pairs that include
 * user_session and go through PostSessionJsonObject. Only UpAnLi also serializes a list of image
 * maps with Gson. No method touches shared fields, so calls are independent and can come in any
 * order.
 */
package com.example.decorationhome.api;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//主页面的请求
public class TuKuApi extends BaseApi {

	public TuKuApi() {
	}

	/**
	 * 获取案例列表
	 */
	public JSONObject GetTuKu(String index) {
		// The part text is "" + index, so a null index is sent as the text null rather than left
		// out; if the StringBody constructor throws, the entity is sent with no part at all.
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.index", new StringBody("" + index, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The post is outside any try, so anything unchecked from PostJsonObject propagates to the
		// caller, unlike the session-based methods below, which return null.
		String myurl = SysConfig.BASE_PATH + "getInfoCaseList.action";
		JSONObject body = PostJsonObject(myurl, mpEntity);
		System.out.println("PAI中的结果" + body);
		return body;
	}
	/**
	 * 获取图片列表
	 */
	public JSONObject GetTuKu2(String index) {
		// Same request shape as GetTuKu, with the index again under avo.index; only the action
		// name differs.
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.index", new StringBody("" + index, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String myurl = SysConfig.BASE_PATH + "getInfoImgList.action";
		JSONObject body = PostJsonObject(myurl, mpEntity);
		System.out.println("PAI中的结果" + body);
		return body;
	}

	/**
	 * 根据id获取案例详情
	 */
	public JSONObject GetTuKuItem(String index) {
		// The argument is named index but goes out as avo.id, selecting a single case rather than
		// a page.
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.id", new StringBody("" + index, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String myurl = SysConfig.BASE_PATH + "getInfoCaseById.action";
		System.out.println("line url:"+myurl);
		JSONObject body = PostJsonObject(myurl, mpEntity);
		System.out.println("PAI中的结果" + body);
		return body;
	}

	/**
	 * 点赞案例
	 */

	public JSONObject DianZanAnLi(String account, String user_session, String alid) {
		// Body stays null unless PostSessionJsonObject returns, so callers have to check for null
		// before reading the reply.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			params.add(new BasicNameValuePair("avo.id", alid));
			String myurl = SysConfig.BASE_PATH + "saveCaseLove.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	
	
	/**
	 * 获取收藏列表
	 */
	public JSONObject GetSouCangList(String account, String user_session) {
		// Only account and session are sent, with no page index, unlike the anonymous list
		// lookups.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.BASE_PATH + "getMyCollectCase.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * 取消收藏
	 */

	public JSONObject CancleSouCang(String account, String user_session, String alid) {
		// Sends the same three fields as SouCangAnLi, so adding and removing a favorite differ
		// only in the action name.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("avo.id", alid));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.BASE_PATH + "delCaseCollect.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * 收藏案例
	 */

	public JSONObject SouCangAnLi(String account, String user_session, String alid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			params.add(new BasicNameValuePair("avo.id", alid));
			String myurl = SysConfig.BASE_PATH + "saveCaseCollect.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
	
	/**
	 * 根据id获取知识详情
	 * @param itemid
	 */
	public JSONObject GetItemKnow(String itemid) {
		// Same single-field multipart pattern as GetTuKuItem, keyed by avo.id and aimed at
		// getZxzsById.action.
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.id", new StringBody("" + itemid, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String myurl = SysConfig.BASE_PATH + "getZxzsById.action";
		JSONObject body = PostJsonObject(myurl, mpEntity);
		System.out.println("PAI中的结果" + body);
		return body;
	}


//****************************************我的案例******************************************	
	/**
	 * 获取我的案例列表
	 */
	public JSONObject GetMyAnLi(String account, String user_session) {
		// As with the favorite list, the request is bound to the account and session alone and
		// carries no paging field.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.BASE_PATH + "getMyCaseList.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
	
	/**
	 * 上传案例
	 */

	public JSONObject UpAnLi(String account, String user_session, String title, String mianji, String fengge,
			List<Map<String, Object>> list,String content) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			System.out.println("line account:" + account);
			
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			params.add(new BasicNameValuePair("avo.title", title));
			// fengge fills avo.style and mianji fills avo.area, so the argument order (title,
			// mianji, fengge) differs from the order in which the fields are sent.
			params.add(new BasicNameValuePair("avo.style", fengge));
			params.add(new BasicNameValuePair("avo.area", mianji));
			// avo.color is always sent as the fixed value 无; callers have no way to set it.
			params.add(new BasicNameValuePair("avo.color", "无"));
			// The image list is wrapped under one key and turned into a JSON string, so a list of
			// two maps becomes {"imgs":[{...},{...}]} inside the single avo.imgs field, and an
			// empty list gives {"imgs":[]}.
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("imgs", list);

			Gson gson = new Gson();
			String mapstr = gson.toJson(map);
			System.out.println("line list:"+mapstr);
			params.add(new BasicNameValuePair("avo.imgs", mapstr));

			String myurl = SysConfig.BASE_PATH + "saveMyCase.action";
			System.out.println("line 上传案例的地址："+myurl);
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}


	/**
	 * 获取我的案例列表item
	 */
	public JSONObject GetMyAnLiItem(String account, String user_session, String alid) {
		// Sends the same fields as the favorite calls, but to getMyCaseById.action, to fetch one
		// of the caller's own cases.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			params.add(new BasicNameValuePair("avo.id", alid));
			String myurl = SysConfig.BASE_PATH + "getMyCaseById.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
	
	/**
	 * 删除我的案例
	 */

	public JSONObject DelAnLiItem(String account, String user_session, String alid) {
		// Deletion uses the same three fields as GetMyAnLiItem; if building or sending throws, the
		// trace is printed and the method returns null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			params.add(new BasicNameValuePair("avo.id", alid));
			String myurl = SysConfig.BASE_PATH + "delMyCase.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}	
}
