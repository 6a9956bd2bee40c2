/*
 * Read-only record of order_id, order_code, money and ser_name strings. The constructor takes six
 * strings, and its parameter order differs from the getters' order.
 */
package com.example.decorationhome.entity;

public class RiZhi {
	private String order_id;
	private String order_code;
	private String money;
	private String ser_name;

	public RiZhi(String order_id, String state, String order_code, String money, String ser_name, String ser_type) {
		this.order_id = order_id;
		this.order_code = order_code;
		this.money = money;
		this.ser_name = ser_name;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getMoney() {
		return money;
	}

	public String getSer_name() {
		return ser_name;
	}
}
