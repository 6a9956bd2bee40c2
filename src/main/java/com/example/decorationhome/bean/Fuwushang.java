/*
 * Holds one service provider's profile and session as a row of table_fuwushang, mapped column by
 * column through the com.hr.base.sqlite annotations, with account as the @Id key. Identity rests
 * on account alone: equals and hashCode read only that field, so two objects with the same account
 * are equal even when every other field differs.
 */
package com.example.decorationhome.bean;

import com.hr.base.sqlite.annotation.Column;
import com.hr.base.sqlite.annotation.Id;
import com.hr.base.sqlite.annotation.Table;

import java.io.Serializable;

@Table(name="table_fuwushang")
public class Fuwushang implements Serializable {
	public static final long serialVersionUID = 4733464888738356503L;
	/**
	 * ON_LINE and OFF_LINE are the string values stored in type, matching its field comment.
	 */
	public static final String ON_LINE = "1";
	public static final String OFF_LINE = "0";
	
	/**
	 * 服务商主键id
	 */
	@Column(name="id")
	public String id;
	/**
	 * 0：不在线  1：在线
	 */
	@Column(name="type")
	public String type;
	/**
	 * 会话表示
	 */
	@Column(name="user_session")
	public String user_session;
	/**
	 * 账号
	 */
	@Id(name="account")
	public String account;
	
	/**
	 * 性别
	 */
	@Column(name="sex")
	public String sex;
	/**
	 * 昵称
	 */
	@Column(name="name")
	public String name;
	/**
	 * 所在城市
	 */
	@Column(name="location")
	public String location;
	/**
	 * 个性签名
	 */
	@Column(name="sign")
	public String sign;
	/**
	 * 消息id
	 */
	@Column(name="rong_token")
	public String rong_token;
	/**
	 * 纬度
	 */
	@Column(name="latitude")
	public String latitude;
	/**
	 * 经度
	 */
	@Column(name="longitude")
	public String longitude;
	/**
	 * 头像
	 */
	@Column(name="head_url")
	public String head_url;

	/**
	 * 密码
	 */
	@Column(name="password")
	public String password;
	
	/**
	 * Two instances whose accounts are both null compare equal; a null or non-Fuwushang argument
	 * gives false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o instanceof Fuwushang){
			Fuwushang user = (Fuwushang) o;
			result = (this.account == null?user.account == null:this.account.equals(user.account));
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Hashes only account, using 0 for null, so equal objects always share a hash code.
		int result = 0;
		result += (this.account == null?0:this.account.hashCode());
		return result;
	}
	
}
