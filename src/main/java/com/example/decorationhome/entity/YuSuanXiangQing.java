/*
 * Read-only name and price pair. The price stays a string and is never turned into a number here.
 */
package com.example.decorationhome.entity;

public class YuSuanXiangQing {
	private String name;
	private String price;

	public YuSuanXiangQing(String id, String name, String price) {
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
