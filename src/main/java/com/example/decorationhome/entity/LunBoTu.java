/*
 * Read-only holder of an image URL, a target URL and a title. All three are fixed at construction
 * and exposed only through getters.
 */
package com.example.decorationhome.entity;

public class LunBoTu {
	private String img_url;
	private String to_url;
	private String title;

	public LunBoTu(String id, String img_url, String to_url, String title) {
		this.img_url = img_url;
		this.to_url = to_url;
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getTo_url() {
		return to_url;
	}

	public String getTitle() {
		return title;
	}
}
