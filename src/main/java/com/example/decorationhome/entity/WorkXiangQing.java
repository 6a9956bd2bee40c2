/*
 * Read-only record of publisher name, head URL, content, creation time and a list of image URLs.
 */
package com.example.decorationhome.entity;

import java.util.List;

public class WorkXiangQing {
	private String fabu_name;
	private String head_url;
	private String content;
	private String create_time;
	/**
	 * This field stores the caller's list reference, and getImgs hands it back. Changes made to
	 * that list outside this class therefore show through.
	 */
	private List<String> imgs;

	public WorkXiangQing(String id, String fabu_name, String head_url, String type, String content, String create_time, List<String> imgs) {
		this.fabu_name = fabu_name;
		this.head_url = head_url;
		this.content = content;
		this.create_time = create_time;
		this.imgs = imgs;
	}

	public String getFabu_name() {
		return fabu_name;
	}

	public String getHead_url() {
		return head_url;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public List<String> getImgs() {
		return imgs;
	}
}
