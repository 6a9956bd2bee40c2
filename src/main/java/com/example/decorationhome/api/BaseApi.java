/*
 * Sends every request as an HTTP POST to SysConfig.BASE_PATH plus an action, and returns the reply
 * as a JSONObject, or null on any failure. PostFields builds multipart bodies from name/value
 * pairs. session() starts a url-encoded list with account and session, which subclasses extend and
 * pass to PostSessionJsonObject. Both paths end in Post, which uses a new client per call and
 * returns null for a non-200 status, an I/O error or a body that isn't a JSON object. Post blocks
 * until the reply arrives, so callers must run it off the main thread.
 */
package com.example.decorationhome.api;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 接口的基类：POST请求，返回JSON，失败时返回null
 */
public class BaseApi {

	public BaseApi() {
	}

	public JSONObject PostJsonObject(String url, MultipartEntity mpEntity) {
		return Post(url, mpEntity);
	}

	public JSONObject PostSessionJsonObject(String url, List<NameValuePair> params) {
		return Post(url, new UrlEncodedFormEntity(params, Consts.UTF_8));
	}

	/**
	 * Posts the fields, given as name, value, name, value…, as multipart form data to the action under BASE_PATH.
	 */
	protected JSONObject PostFields(String action, String... fields) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			// fields must hold an even count, with the name at i and the value at i+1; an odd
			// count throws ArrayIndexOutOfBoundsException out of this method. The concatenation
			// sends a null value as the text "null". Example: ("a.action", "avo.id", "7") posts
			// one part, avo.id=7.
			for (int i = 0; i < fields.length; i += 2) {
				mpEntity.addPart(fields[i], new StringBody("" + fields[i + 1], Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + action, mpEntity);
	}

	/**
	 * The account and session that a logged-in request sends; callers add their own fields.
	 */
	protected List<NameValuePair> session(String account, String user_session) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("avo.account", account));
		params.add(new BasicNameValuePair("user_session", user_session));
		return params;
	}

	private JSONObject Post(String url, HttpEntity entity) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
