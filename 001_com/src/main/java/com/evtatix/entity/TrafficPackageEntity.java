package com.evtatix.entity;

/**
 * 流量套餐
 */
public class TrafficPackageEntity {
	private String name;
	private String goodsId;
	private String flow;
	private String originalPrice;
	private String discountPrice;
	private int avaiablePoint;  //最大可使用银币

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getAvaiablePoint() {
		return avaiablePoint;
	}

	public void setAvaiablePoint(int avaiablePoint) {
		this.avaiablePoint = avaiablePoint;
	}
}
