/*
 * Posts avo.parent_id to getAreaList.action and returns the parsed JSON, or null.
 */
package com.example.decorationhome.api;

import org.json.JSONObject;

/**
 * 地区的接口
 */
public class AreaApi extends BaseApi {

	/**
	 * 获取地区列表
	 */
	public JSONObject getArea(String parentId) {
		return PostFields("getAreaList.action", "avo.parent_id", parentId);
	}
}
