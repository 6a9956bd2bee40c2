package com.example.decorationhome.api;

public class SysConfig {
	public static final String BASE_PATH = "http://203.0.113.1/zxt/api/";
	

}
