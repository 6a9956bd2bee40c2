/*
 * Read-only holder of a name, a head image URL and a pinglun string, all fixed when the object is
 * built.
 */
package com.example.decorationhome.entity;

public class PingLun {
	private String name;
	private String headurl;
	private String pinglun;

	public PingLun(String id, String name, String headurl, String pinglun) {
		this.name = name;
		this.headurl = headurl;
		this.pinglun = pinglun;
	}

	public String getName() {
		return name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getPinglun() {
		return pinglun;
	}
}
