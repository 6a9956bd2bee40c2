package com.example.decorationhome.util;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

public class ComMethod {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

	/**
	 * 清除加载过的图片，换账号登录后不再显示上个账号的头像
	 */
	public static void CleanMyLogo(Activity activity) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

	/**
	 * 生成指定长度的随机字符串，用作文件名
	 */
	public static String random(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
