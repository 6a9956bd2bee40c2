/*
 * Read-only pair of id and name strings, set only in the constructor.
 */
package com.example.decorationhome.entity;

public class YuSuan {
	private String id;
	private String name;

	public YuSuan(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
