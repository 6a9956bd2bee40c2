/*
 * Read-only holder of a company's name, scale, address and url. It declares no constructor or
 * setters, so new Company() leaves all four null.
 */
package com.example.decorationhome.entity;

public class Company {
	private String com_name;
	private String scale;
	private String address;
	private String url;

	public String getCom_name() {
		return com_name;
	}

	public String getScale() {
		return scale;
	}

	public String getAddress() {
		return address;
	}

	public String getUrl() {
		return url;
	}
}
