/*
 * Single shared connection-status listener for RongIMClient. Once setOtherListener registers it,
 * every status change is logged at error level.
 */
package com.hr.rong;

import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * 融云的监听事件
 */
public class RongCloudEvent implements RongIMClient.ConnectionStatusListener {

	private static RongCloudEvent instance = new RongCloudEvent();

	public static RongCloudEvent getInstance() {
		return instance;
	}

	/**
	 * 连接成功后设置监听
	 */
	public void setOtherListener() {
		RongIMClient.setConnectionStatusListener(this);
	}

	@Override
	public void onChanged(ConnectionStatus status) {
		Log.e("RongCloudEvent", "连接状态：" + status.getMessage());
	}
}
