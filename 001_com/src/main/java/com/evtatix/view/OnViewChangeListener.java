/*
 * Callback interface with one method that takes an int view argument.
 */
package com.evtatix.view;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
