package com.evtatix.entity;

import java.io.Serializable;

/**
 * 可销售/兑换的商品套餐
 */
public class Goods implements Serializable {
	private String goodsId;
	private String name;
	private String flow;
	private String operator;
	private String regionName;  //归属地，"中国"为全国
	private String originalPrice;  //原价
	private String discountPrice;  //折扣价
	private int avaiablePoint;  //最大可使用银币
	private String point;  //兑换所需银币
	private String count;  //库存
	private String goodsLv;  //兑换所需等级
	private String categoryId;
	private String categoryName;
	private String desc;
	private String descUrl;
	private String isRemark;  //"1"表示需要用户输入备注，如手机号
	private String remarkInfo;  //备注提示

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getGoodsLv() {
		return goodsLv;
	}

	public void setGoodsLv(String goodsLv) {
		this.goodsLv = goodsLv;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDescUrl() {
		return descUrl;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}

	public String isRemark() {
		return isRemark;
	}

	public void setRemark(String isRemark) {
		this.isRemark = isRemark;
	}

	public String getRemarkInfo() {
		return remarkInfo;
	}

	public void setRemarkInfo(String remarkInfo) {
		this.remarkInfo = remarkInfo;
	}
}
