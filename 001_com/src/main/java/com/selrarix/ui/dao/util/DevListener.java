package com.selrarix.ui.dao.util;

/**
 * Told of the wall's results: a success (its type), or a failure and why.
 */
public interface DevListener {

	void onDevFailed(String resultInfo);

	void onDevSucceed(int typeId);
}
