/*
 * Application subclass that finds the current process's name. It matches this process id against
 * ActivityManager's list of running processes.
 */
package com.hr.rong;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * 应用的Application基类
 */
public class App extends Application {

	/**
	 * 获取当前运行的进程名
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		// No running process has this pid, so callers must handle null.
		return null;
	}
}
