/*
 * Holds one knowledge entry's content, id, title and url, set once in the constructor and read
 * through getters.
 */
package com.example.decorationhome.entity;

public class FenLeiKonwlodge {
	private String content;
	private String id;
	private String title;
	private String url;

	/**
	 * The arguments go in the order content, id, title, url. Swapping two of them still compiles.
	 */
	public FenLeiKonwlodge(String content, String id, String title, String url) {
		this.content = content;
		this.id = id;
		this.title = title;
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
