/*
 * Callback interface with one method for refreshing and one for loading more.
 */
package com.evtatix.view;

public interface OnRefreshListener {
	public void onRefresh();
	public void onLoadMoring();
}
