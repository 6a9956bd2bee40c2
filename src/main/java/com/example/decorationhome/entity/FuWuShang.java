/*
 * Immutable record of six string fields. Each is set once in the constructor and read through its
 * getter. There are no setters, so changing any value means building a new instance.
 */
package com.example.decorationhome.entity;

public class FuWuShang {
	private String id;
	private String name;
	private String content;
	private String headurl;
	private String create_time;
	private String jbid;

	public FuWuShang(String id, String name, String content, String headurl, String create_time, String jbid) {
		this.id = id;
		this.name = name;
		this.content = content;
		this.headurl = headurl;
		this.create_time = create_time;
		this.jbid = jbid;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getHeadurl() {
		return headurl;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getJbid() {
		return jbid;
	}
}
