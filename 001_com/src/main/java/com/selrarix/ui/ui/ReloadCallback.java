package com.selrarix.ui.ui;

/**
 * The retry of the score wall: the same load again.
 */
class ReloadCallback extends AdLoadCallback {

	ReloadCallback(DevFuns wall) {
		super(wall);
	}
}
