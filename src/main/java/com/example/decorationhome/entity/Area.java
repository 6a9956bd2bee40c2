/*
 * Holds an area's id and display name, set in the constructor. There are no setters, and
 * AreaAdapter shows only the name.
 */
package com.example.decorationhome.entity;

public class Area {
	private String area_id;
	private String area_name;

	public Area(String area_id, String area_name) {
		this.area_id = area_id;
		this.area_name = area_name;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}
}
