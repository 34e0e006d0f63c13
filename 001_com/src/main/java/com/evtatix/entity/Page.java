package com.evtatix.entity;

/**
 * 翻页对象
 */
public class Page {
	private int current;  //当前页
	private int total;  //总页数

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
