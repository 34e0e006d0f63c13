package com.evtatix.ui.integral_wall.dazhong;

/**
 * 搜索团购：the same deal request as TuanDataLoadThread, its query carrying the keyword.
 */
class TuanSearchThread extends TuanDataLoadThread {

	TuanSearchThread(TuanGouActivity activity, String pa, String page, boolean isChangeCity) {
		super(activity, pa, page, isChangeCity);
	}
}
