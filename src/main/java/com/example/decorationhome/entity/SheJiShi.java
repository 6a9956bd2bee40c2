/*
 * Read-only record of ten strings set by one constructor. Counts, years, star and money are kept
 * as text exactly as given, and nothing here parses or validates them.
 */
package com.example.decorationhome.entity;

public class SheJiShi {
	private String id;
	private String name;
	private String headurl;
	private String casenum;
	private String commentnum;
	private String ordernum;
	private String workyear;
	private String star;
	private String style;
	private String money;

	/**
	 * All ten parameters are Strings, so the compiler cannot catch a swapped pair. For example,
	 * passing star where workyear belongs compiles but fills the wrong getter.
	 */
	public SheJiShi(String id, String name, String headurl, String casenum, String commentnum, String ordernum, String workyear, String star, String style, String money) {
		this.id = id;
		this.name = name;
		this.headurl = headurl;
		this.casenum = casenum;
		this.commentnum = commentnum;
		this.ordernum = ordernum;
		this.workyear = workyear;
		this.star = star;
		this.style = style;
		this.money = money;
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

	public String getCasenum() {
		return casenum;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public String getWorkyear() {
		return workyear;
	}

	public String getStar() {
		return star;
	}

	public String getStyle() {
		return style;
	}

	public String getMoney() {
		return money;
	}
}
