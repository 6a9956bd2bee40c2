/*
 * Builds the app's folder paths under external storage once, when the class loads. Each path ends
 * with a slash, so file names can be appended directly.
 */
package com.example.decorationhome.constant;

import android.os.Environment;

public class Constant {

	/** 应用在SD卡上的根目录 */
	private static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/zhuangxiutong/";

	/** 图片缓存目录 */
	public static final String CACHE_DIR = BASE_DIR + "cache/";

	/** 下载目录 */
	public static final String DOWNLOAD_DIR = BASE_DIR + "download/";

	/** Crash日志目录 */
	public static final String LOG_DIR = BASE_DIR + "log/";
}
