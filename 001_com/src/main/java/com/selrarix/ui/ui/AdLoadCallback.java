package com.selrarix.ui.ui;

/**
 * Loads the score wall off the main thread: the user's apps, the apps installed from the wall and
 * those whose score is still owed, then the wall's apps from its server.
 */
class AdLoadCallback implements Runnable {

	final DevFuns wall;

	AdLoadCallback(DevFuns wall) {
		this.wall = wall;
	}

	@Override
	public void run() {
		try {
			wall.loadUserPackages();
			wall.loadInstalledSoftPacks();
			wall.loadUnscoredApps();
			wall.loadMosaicAds();
		} catch (Exception e) {
			wall.messageHandler.sendEmptyMessage(0);
		}
	}
}
