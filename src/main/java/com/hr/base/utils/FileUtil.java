/*
 * Creates a directory with any missing parents; mkdirs' result is dropped.
 */
package com.hr.base.utils;

import java.io.File;

public class FileUtil {

	/**
	 * 在SD卡上创建目录
	 */
	public static void creatSDDir(String dirName) {
		new File(dirName).mkdirs();
	}
}
