package com.evtatix.entity;

/**
 * 套餐/商品订单
 */
public class Order {
	private String orderId;
	private String name;
	private int status;  //订单状态
	private String updateTime;  //下单时间 yyyy-MM-dd HH:mm
	private long surplusTime;  //待支付剩余毫秒数（本地计算）
	private String benefitedPhone;  //充值手机号
	private int deductPoint;  //抵扣银币
	private String salePrice;  //售价
	private String flow;  //流量(M)
	private String operator;
	private String categoryName;
	private String desc;
	private String descUrl;
	private String goodsInfo;
	private String tips;
	private String remark;
	private String properties;  //充值信息 JSON 数组串

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public long getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(long surplusTime) {
		this.surplusTime = surplusTime;
	}

	public String getBenefitedPhone() {
		return benefitedPhone;
	}

	public void setBenefitedPhone(String benefitedPhone) {
		this.benefitedPhone = benefitedPhone;
	}

	public int getDeductPoint() {
		return deductPoint;
	}

	public void setDeductPoint(int deductPoint) {
		this.deductPoint = deductPoint;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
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

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}
}
