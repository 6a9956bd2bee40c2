package com.example.decorationhome.api;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 地区的接口
 */
public class AreaApi extends BaseApi {

	/**
	 * 获取地区列表
	 */
	public JSONObject getArea(String parentId) {
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("avo.parent_id", new StringBody("" + parentId, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return PostJsonObject(SysConfig.BASE_PATH + "getAreaList.action", mpEntity);
	}
}
