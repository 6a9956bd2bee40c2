/*
 * Read-only record of eleven strings filled in one constructor call. Amounts, area, times, counts
 * and state are all kept as raw text, so any comparison or arithmetic must parse them first.
 */
package com.example.decorationhome.entity;

public class ZhaoBiao {
	private String id;
	private String name;
	private String yusuan;
	private String mianji;
	private String createtime;
	private String endtime;
	private String ordernum;
	private String to;
	private String state;
	private String order_hao;
	private String service_id;

	/**
	 * Eleven String parameters in a row mean a misordered call still compiles. Keep the argument
	 * order identical to the field order.
	 */
	public ZhaoBiao(String id, String name, String yusuan, String mianji, String createtime, String endtime, String ordernum, String to, String state, String order_hao, String service_id) {
		this.id = id;
		this.name = name;
		this.yusuan = yusuan;
		this.mianji = mianji;
		this.createtime = createtime;
		this.endtime = endtime;
		this.ordernum = ordernum;
		this.to = to;
		this.state = state;
		this.order_hao = order_hao;
		this.service_id = service_id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getYusuan() {
		return yusuan;
	}

	public String getMianji() {
		return mianji;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public String getTo() {
		return to;
	}

	public String getState() {
		return state;
	}

	public String getOrder_hao() {
		return order_hao;
	}

	public String getService_id() {
		return service_id;
	}
}
