/*
 * Plain data holder for one order: nine private fields, each with a getter and setter that store
 * and return the value as given, with no validation or conversion. count and points are ints and
 * price a double, so a new instance reports 0 for them and null for every string.
 */
package com.evtatix.model;

/**
 * 团购订单详细信息
 */
public class TuanOrderDetail {

	private String channel;
	private int count;
	private String dealid;
	private String makeTime;
	private String name;
	private String orderId;
	private String orderStatus;
	private int points;
	private double price;

	public String getChannel() {
		return this.channel;
	}

	public int getCount() {
		return this.count;
	}

	public String getDealid() {
		return this.dealid;
	}

	public String getMakeTime() {
		return this.makeTime;
	}

	public String getName() {
		return this.name;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public String getOrderStatus() {
		return this.orderStatus;
	}

	public int getPoints() {
		return this.points;
	}

	public double getPrice() {
		return this.price;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDealid(String dealid) {
		this.dealid = dealid;
	}

	public void setMakeTime(String makeTime) {
		this.makeTime = makeTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Prints all nine fields in its own order, starting with channel, name and orderStatus and
	 * ending with points and makeTime, rather than in declaration order.
	 */
	@Override
	public String toString() {
		return "TuanOrderDetail [channel=" + this.channel + ", name="
				+ this.name + ", orderStatus=" + this.orderStatus + ", dealid="
				+ this.dealid + ", orderId=" + this.orderId + ", count="
				+ this.count + ", price=" + this.price + ", points="
				+ this.points + ", makeTime=" + this.makeTime + "]";
	}

}
