/*
 * Read-only record whose getters return id, name, headurl and commentnum. MyAnliItem builds one
 * per image, putting the image's content in name, its url in headurl and its position in
 * commentnum.
 */
package com.example.decorationhome.entity;

public class TuKu {
	private String id;
	private String name;
	private String headurl;
	private String commentnum;

	public TuKu(String id, String name, String headurl, String style, String commentnum) {
		this.id = id;
		this.name = name;
		this.headurl = headurl;
		this.commentnum = commentnum;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getCommentnum() {
		return commentnum;
	}
}
