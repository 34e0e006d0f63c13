package com.evtatix.demo.entity;

/**
 * 翻页对象: the current page and the number of pages.
 */
public class Page {

	private int current;
	private int total;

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
