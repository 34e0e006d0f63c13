/*
 * Holds a single mutable change count behind a getter and setter.
 */
package com.evtatix.entity;

public class SumCount {
	private int changeCount;

	public int getChangeCount() {
		return changeCount;
	}

	public void setChangeCount(int changeCount) {
		this.changeCount = changeCount;
	}
	
}
