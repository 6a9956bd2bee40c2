/*
 * Uploads every file in the crash-log directory to the server and deletes each one the server
 * accepts. Each file goes in its own multipart POST to upload/uploadLog.action through BaseApi. A
 * reply is an acceptance only when its "code" is "0". The work is wrapped in a Runnable passed to
 * ThreadPoolUtils.execute. One eager instance is shared through getInstace.
 */
package com.hr.base.utils;

import com.example.decorationhome.api.BaseApi;
import com.example.decorationhome.api.SysConfig;
import com.example.decorationhome.constant.Constant;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.io.File;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * 上传Crash日志
 */
public class CrashLogUtils {

	private static CrashLogUtils instance = new CrashLogUtils();

	public static CrashLogUtils getInstace() {
		return instance;
	}

	/**
	 * 把日志目录中的每个文件传到服务器，服务器收下后删除
	 */
	public void uploadCrashLogFile() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				File[] files = new File(Constant.LOG_DIR).listFiles();
				// listFiles returns null when the directory is missing or is not a directory, so
				// nothing is sent.
				if (files == null) {
					return;
				}
				for (File file : files) {
					MultipartEntity mpEntity = new MultipartEntity();
					mpEntity.addPart("file", new FileBody(file));
					JSONObject body = new BaseApi().PostJsonObject(SysConfig.BASE_PATH + "upload/uploadLog.action", mpEntity);
					// A null reply or any other code keeps the file, so the next call sends it
					// again.
					if (body != null && "0".equals(body.optString("code"))) {
						file.delete();
					}
				}
			}
		});
	}
}
