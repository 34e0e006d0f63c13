package com.selrarix.ui.business;

import java.util.List;

/**
 * The apps downloaded from the wall, kept on the device.
 */
public interface DataBaseApi {

	/** The kept apps (DevAdsVo) that match where, whose ? take args. */
	List select(String where, String[] args);
}
