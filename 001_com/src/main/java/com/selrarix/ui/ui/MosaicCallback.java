package com.selrarix.ui.ui;

import com.selrarix.ui.util.DevConstants;
import com.selrarix.ui.vo.DevAdsVo;

import java.util.List;

/**
 * The wall's apps from its server, sorted into the screen's lists: not installed (install to earn),
 * installed with the score still owed (try again), installed (downloaded before). An empty list gets
 * the "none" entry (id -1).
 */
public class MosaicCallback {

	private final DevFuns wall;

	MosaicCallback(DevFuns wall) {
		this.wall = wall;
	}

	public void onAdsLoaded(List<DevAdsVo> ads) {
		for (DevAdsVo app : ads) {
			int group;
			if (!wall.userPackages.contains(app.getSoftPack())) {
				group = 0;
			} else if (DevConstants.SOFT_CANT_GET_SCORE.containsKey(app.getSoftPack())) {
				group = 1;
			} else {
				group = 2;
			}
			((List<DevAdsVo>) wall.childLists.get(group)).add(app);
		}
		for (Object list : wall.childLists) {
			if (((List) list).isEmpty()) {
				DevAdsVo none = new DevAdsVo();
				none.setSoftID(-1);
				((List<DevAdsVo>) list).add(none);
			}
		}
		wall.messageHandler.sendEmptyMessage(1);
	}
}
