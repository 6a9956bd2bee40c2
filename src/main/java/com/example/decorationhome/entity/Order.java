/*
 * Read-only order record of five strings set in the constructor. The money and state values stay
 * as text and are never parsed or checked here.
 */
package com.example.decorationhome.entity;

public class Order {
	private String order_id;
	private String order_code;
	private String ser_name;
	private String money;
	private String state;

	/**
	 * Every parameter is a String, so two swapped arguments still compile. Callers must pass them
	 * in declared order.
	 */
	public Order(String order_id, String order_code, String ser_name, String ser_type, String money, String state) {
		this.order_id = order_id;
		this.order_code = order_code;
		this.ser_name = ser_name;
		this.money = money;
		this.state = state;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_code() {
		return order_code;
	}

	public String getSer_name() {
		return ser_name;
	}

	public String getMoney() {
		return money;
	}

	public String getState() {
		return state;
	}
}
