package com.evtatix.entity;

/**
 * 储蓄比率
 */
public class CashRate {
	private String name;
	private int rate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
