/*
 * Payment order row whose setters reformat values for display rather than storing them raw. Money
 * gets a yuan sign prefix, points get a text suffix, and status codes become status text. The
 * fields are public, so assigning them directly skips that formatting.
 */
package com.evtatix.model;

import java.util.Map;

public class SilverDetail {

	public String orderId;
	public String orderMoney;
	public String orderPoints;
	public String orderStatus;
	public String orderTime;
	public String orderImg;
	public Map<String,String> orderDetails;
	
	public String getOrderId() {
		return this.orderId;
	}

	public String getOrderMoney() {
		return this.orderMoney;
	}

	public String getOrderPoints() {
		return this.orderPoints;
	}

	public String getOrderStatus() {
		return this.orderStatus;
	}

	public String getOrderTime() {
		return this.orderTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney="￥" + orderMoney;
	}

	/**
	 * orderImg is set only for the exact values 500, 1000, 2000, 5000 and 10000. Any other value
	 * leaves it as it was, and a null argument throws.
	 */
	public void setOrderPoints(String orderPoints) {
		if(orderPoints.equals("500")){
			this.orderImg="500";
		} else if(orderPoints.equals("1000")){
			this.orderImg="1000";
		} else if(orderPoints.equals("2000")){
			this.orderImg="2000";
		} else if(orderPoints.equals("5000")){
			this.orderImg="5000";
		} else if(orderPoints.equals("10000")){
			this.orderImg="10000";
		}
		this.orderPoints = orderPoints+"银币充值";
	}

	/**
	 * Codes other than 2, -1 and 0 leave orderStatus unchanged.
	 */
	public void setOrderStatus(String orderStatus) {
		if(orderStatus.equals("2")){
			this.orderStatus = "支付成功";
		} else if(orderStatus.equals("-1")){
			this.orderStatus = "支付失败";
		} else if(orderStatus.equals("0")){
			this.orderStatus = "创建订单";
		}
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	
}
