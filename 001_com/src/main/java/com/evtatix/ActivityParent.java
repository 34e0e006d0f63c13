/*
 * Base activity with two date helpers and a back key that does nothing. isNotExpired builds
 * today's date as text and checks it against a fixed end time through compareDates.
 */
package com.evtatix;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ActivityParent extends Activity {

	/**
	 * @Description: 比较时间
	 */
	public int compareDates(String oldTime, String newTime) {
		// Returns 1 when oldTime is later, -1 when earlier, and 0 when equal or when either string
		// fails to parse, since the catch leaves the result at 0.
		int compareResult = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		Date d1;
		Date d2;
		try {
			d1 = df.parse(oldTime);
			d2 = df.parse(newTime);
			if (d1.getTime() > d2.getTime()) {
				compareResult = 1;
			} else if (d1.getTime() < d2.getTime()) {
				compareResult = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return compareResult;
	}

	/**
	 * 判断本版是否过期
	 * 
	 */
	public boolean isNotExpired() {
		boolean notExpired = true;
		Calendar calendar = new GregorianCalendar();
		int curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so month index 8 becomes 9. Day and month are not
		// zero-padded, and the default lenient parse still accepts them.
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDay = calendar.get(Calendar.DATE);
		String endTimeString = "2013-9-15 00:00";
		// Returns false only when compareDates reports the fixed end time as later than today at
		// 00:00.
		if (compareDates(endTimeString, curYear + "-" + curMonth + "-" + curDay + " 00:00") == 1) {
			notExpired = false;
		}
		return notExpired;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so it neither closes the activity nor reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
