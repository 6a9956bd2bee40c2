/*
 * Wraps the server's bid endpoints, one method per action: each builds a request, posts it to
 * SysConfig.SERVER_PATH plus a fixed action path, and returns the resulting JSONObject. Queries
 * that need no login send a UTF-8 MultipartEntity through the inherited PostJsonObject. Actions
 * tied to a user send a NameValuePair list carrying avo.account and user_session through
 * PostSessionJsonObject. No state is kept between calls, so the methods may be called in any
 * order.
 */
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

public class ZhaoBiaoApi extends BaseApi{
	
	/**
	 * Posts the page index and, when given, a search target to getBidList.action. index is joined
	 * to "" first, so a null index is sent as the text "null" instead of being left out.
	 */
	public JSONObject GetAllList(String index, String target) {
		
		String myurl = SysConfig.SERVER_PATH + "api/getBidList.action";
		
		MultipartEntity mpEntity = new MultipartEntity();
		// If building a StringBody throws, the trace is printed and the request is still posted
		// with whatever parts were added before the failure.
		try {
			//获取的页数 
			mpEntity.addPart("avo.index",new StringBody(""+index,Charset.forName("UTF-8")));
			System.out.println("line 查询的对象：" + target);
			// Only a non-null target becomes the avo.target part, so a null target sends the page
			// alone; an empty string is still sent as an empty part.
			if(target != null){
				mpEntity.addPart("avo.target",new StringBody(target,Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("line 分类：" + myurl);
		JSONObject body = PostJsonObject(myurl, mpEntity);
		System.out.println("PAI中的结果" + body);
		return body;
	}
	

	/**
	 * 获取分类招标
	 * @param order_by
	 * @param index
	 * @return
	 */
	public JSONObject GetFenLeiList(String order_by, String index) {
		
		// Sends order_by and index as avo.order_by and avo.index to getSjsList.action. Both go
		// through "" + so a null becomes the text "null" rather than a missing part.
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.order_by",new StringBody(""+order_by,Charset.forName("UTF-8")));
			mpEntity.addPart("avo.index",new StringBody(""+index,Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String myurl = SysConfig.SERVER_PATH + "api/getSjsList.action";
		
		JSONObject body = PostJsonObject(myurl, mpEntity);
		System.out.println("PAI中的结果" + body);
		return body;
	}

	

	/**
	 * 获取招标信息
	 * @param shsid
	 * @return
	 */
	public JSONObject GetInfo(String shsid) {
		
		// Sends shsid as avo.id to getBidInfo.action to fetch one bid's details; a failed part is
		// printed and the post still happens.
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.id",new StringBody(""+shsid,Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String myurl = SysConfig.SERVER_PATH + "api/getBidInfo.action";
		
		JSONObject body = PostJsonObject(myurl, mpEntity);
		System.out.println("PAI中的结果" + body);
		return body;
	}

	/**
	 * 获取投标列表
	 */
	public JSONObject GetFUwuList(String shsid) {
		// Uses the same avo.id key as GetInfo but posts to getBidCompListByOrderId.action, so the
		// same id yields the tenders placed on that order instead of its details.
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.id",new StringBody(""+shsid,Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String myurl = SysConfig.SERVER_PATH + "api/getBidCompListByOrderId.action";
		
		JSONObject body = PostJsonObject(myurl, mpEntity);
		System.out.println("PAI中的结果" + body);
		return body;
	}

	/**
	 * @param name
	 * @param city
	 * @param phone
	 * @param area
	 * @param money
	 * @param towho
	 * @param endtime
	 * @param yaoqiu
	 * @return
	 */
	public JSONObject FaBuZhaoBiao(String account, String user_session, String name, String city, String phone, String area, String money, String towho, String endtime, String yaoqiu, List<String> listimg, String telcode) {
		System.out.println("line 上传的图片：" + (listimg == null ? 0 : listimg.size()));
		// Form pairs are sent in the order added. Several wire keys differ from the parameter
		// names: towho goes to avo.type, endtime to avo.end_time, yaoqiu to avo.content and
		// telcode to avo.code.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			params.add(new BasicNameValuePair("avo.city", city));
			params.add(new BasicNameValuePair("avo.name", name));
			params.add(new BasicNameValuePair("avo.phone", phone));
			params.add(new BasicNameValuePair("avo.area", area));
			params.add(new BasicNameValuePair("avo.money", money));
			params.add(new BasicNameValuePair("avo.type", towho));
			params.add(new BasicNameValuePair("avo.end_time", endtime));
			params.add(new BasicNameValuePair("avo.content", yaoqiu));
			// avo.phone above is the same key GetCodeByTel posts to saveBidValiPhone.action, and
			// the code entered by the user travels here as avo.code.
			params.add(new BasicNameValuePair("avo.code", telcode));
			System.out.println("line 图片地址：" + (listimg == null ? 0 : listimg.size()));
			// Images are joined into one string with each entry prefixed by a comma, e.g.
			// ["a.jpg","b.jpg"] becomes ",a.jpg,b.jpg". A null or empty list adds no avo.url pair
			// at all.
			if (listimg != null) {
				if (listimg.size() > 0) {
					String imgurl = "";
					for (int i = 0; i < listimg.size(); i++) {
						imgurl += ("," + listimg.get(i));
						System.out.println("line 图片地址：" + imgurl);
					}
					if (!(imgurl == null) && !(imgurl.equals(""))) {
						params.add(new BasicNameValuePair("avo.url", imgurl));
					}
				}
			}
			String myurl = SysConfig.SERVER_PATH + "api/saveBid.action";
			// Any exception up to and including this post is caught and printed, which leaves body
			// null, so callers must handle a null result.
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
	
	

	

	/**
	 * Posts a log entry for order orderid to saveOrderLog.action. Images are joined the same
	 * comma-prefixed way as in FaBuZhaoBiao but are sent under avo.imgs instead of avo.url. The
	 * method returns null if anything throws.
	 */
	public JSONObject AddRiZhi(String orderid, String account, String user_session, String content, List<String> listimg){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.id", orderid));
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			params.add(new BasicNameValuePair("avo.content", content));
			
			if(listimg != null){
				if(listimg.size() > 0){
					String imgurl = "";
					for(int i = 0; i < listimg.size(); i++){
						imgurl += ("," + listimg.get(i));
						System.out.println("line 图片地址：" + imgurl);
					}
					if(!(imgurl == null) && !(imgurl.equals(""))){
						params.add(new BasicNameValuePair("avo.imgs", imgurl));
					}
				}
			}
			String myurl = SysConfig.SERVER_PATH + "api/saveOrderLog.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
		
	}
	/**
	 * 获取已完成工单
	 * @param orderid
	 * @param account
	 * @param user_session
	 * @return
	 */
	public JSONObject GetHasWanChengOrder(String orderid, String account, String user_session){
		// Sends the order id, account and session to getOrderInfo.action. The result is null when
		// building or posting the request throws.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.id", orderid));
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.SERVER_PATH + "api/getOrderInfo.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
		
	}

	/**
	 * Sends the same three fields as GetHasWanChengOrder but to updateUserOverOrder.action, so
	 * only the endpoint decides that this call changes the order rather than reads it.
	 */
	public JSONObject ChangeToFinish(String orderid, String account, String user_session){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.id", orderid));
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.SERVER_PATH + "api/updateUserOverOrder.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
		
	}

	/**
	 * Like ChangeToFinish plus avo.content, posted to saveBidComp.action to submit a tender on
	 * order orderid.
	 */
	public JSONObject TouBiao(String orderid, String account, String user_session, String content){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.id", orderid));
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			params.add(new BasicNameValuePair("avo.content", content));
			String myurl = SysConfig.SERVER_PATH + "api/saveBidComp.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
		
	}
	
	/**
	 * Same three fields again, posted to updateBidOrderCancel.action. Like the other session
	 * calls, it returns null on any exception.
	 */
	public JSONObject CanCle(String orderid, String account, String user_session){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.id", orderid));
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.SERVER_PATH + "api/updateBidOrderCancel.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
		
	}

	/**
	 * 服务商的投标
	 * @param account
	 * @param user_session
	 */
	public JSONObject GetFuWuShangTouBiao(String account, String user_session){
		// Sends only account and session, with no order id, to getServiceBidCompList.action.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			System.out.println("line 账号account：" + account);
			String myurl = SysConfig.SERVER_PATH + "api/getServiceBidCompList.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
		
	}

	/**
	 * 客户的投标
	 * @param account
	 * @param user_session
	 */
	public JSONObject GetKeHuTouBiao(String account, String user_session){
		// Sends exactly the same pair as GetFuWuShangTouBiao but to getUserBidList.action, so
		// which list comes back depends only on the endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.SERVER_PATH + "api/getUserBidList.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
		
	}

	/**
	 * 服务商的工作
	 * @return
	 */
	public JSONObject GetWorkList(String account, String user_session) {
		// Fetches the provider's in-progress orders from getMyOrderGetOn.action, using only
		// account and session.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			System.out.println("line  账号account" + account);
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.SERVER_PATH + "api/getMyOrderGetOn.action";
			System.out.println("line url:" + myurl);
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
	/**
	 * 服务商的工作详情
	 * @return
	 */
	public JSONObject GetWorkInfo(String id, String account, String user_session) {
		// Adds the order id to account and session and reads getOrderLog.action, the read side of
		// the entries AddRiZhi writes through saveOrderLog.action.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			System.out.println("line  账号account" + account);
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("avo.id", id));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.SERVER_PATH + "api/getOrderLog.action";
			System.out.println("line url:" + myurl);
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * Posts tel under avo.phone to saveBidValiPhone.action; FaBuZhaoBiao later sends a phone under
	 * the same key together with avo.code.
	 */
	public JSONObject GetCodeByTel(String tel, String account,  String user_session) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject body = null;
		try {
			params.add(new BasicNameValuePair("avo.phone", tel));
			params.add(new BasicNameValuePair("avo.account", account));
			params.add(new BasicNameValuePair("user_session", user_session));
			String myurl = SysConfig.SERVER_PATH + "api/saveBidValiPhone.action";
			body = PostSessionJsonObject(myurl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
}
