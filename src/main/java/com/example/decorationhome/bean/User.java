/*
 * Plain holder for a user's account, session, rong_token and profile fields, all public and
 * mutable.
 */
package com.example.decorationhome.bean;

public class User {
	public String account;
	public String user_session;
	public String rong_token;
	public String id;
	public String password;
	public String type;
	public String name;
	public String head_url;
	public String sex;
	public String sign;
}
