package com.telvozo;

import android.content.Context;

/**
 * The money earned through the wall: shown in its title bar and kept ("moneyNumber").
 */
public class MoneyLoadCallback {

	private final DianleNativeActivity wall;

	public MoneyLoadCallback(DianleNativeActivity wall) {
		this.wall = wall;
	}

	public void onMoneyLoaded(String money) {
		wall.moneyText.setText(money);
		wall.moneyLoaded = true;
		wall.getSharedPreferences(DisplayUtil.PREFS, Context.MODE_PRIVATE).edit().putString("moneyNumber", money).apply();
	}
}
