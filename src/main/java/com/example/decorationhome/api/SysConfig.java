/*
 * Resolves the server root once, at class load, from the zxt.server system property.
 */
package com.example.decorationhome.api;

public class SysConfig {
	/** 服务器地址，由系统属性 zxt.server 给出，例如 http://127.0.0.1:PORT/zxt/ */
	private static final String SERVER = System.getProperty("zxt.server");
	/**
	 * The property must end in a slash, because api/ is appended directly.
	 */
	public static final String BASE_PATH = SERVER == null ? "http://203.0.113.1/zxt/api/" : SERVER + "api/";
	public static final String SERVER_PATH = SERVER == null ? "http://203.0.113.10/zxt/" : SERVER;
	

}
