/*
 * Writes string entries into the private USERDATA preferences file. Every getInstance call builds
 * a new wrapper, and commit writes each entry synchronously.
 */
package com.hr.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息存在"USERDATA"中
 */
public class ShareprefrenceUtils {

	private SharedPreferences setting;

	private ShareprefrenceUtils(Context context) {
		setting = context.getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
	}

	public static ShareprefrenceUtils getInstance(Context context) {
		return new ShareprefrenceUtils(context);
	}

	public void setUserInfo(String key, String value) {
		setting.edit().putString(key, value).commit();
	}
}
