package com.evtatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evtatix.core.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

	@Test
	public void aSavedNetworkIsFoundByItsSsidSecurityAndShareFlag() {
		Context context = RuntimeEnvironment.getApplication();
		DBUtils db = new DBUtils(context, Const.dbPath);
		assertNull(db.isExistWiFi("Cafe-Free", "WPA", 1));
		SQLiteDatabase sql = context.openOrCreateDatabase(Const.dbPath, Context.MODE_PRIVATE, null);
		sql.execSQL("INSERT INTO key_wifi(ssid, security, mac, share, psk) VALUES(?, ?, ?, ?, ?)",
				new Object[] { "Cafe-Free", "WPA", "001122334401", "1", "secret" });
		sql.close();

		assertEquals("secret", db.isExistWiFi("Cafe-Free", "WPA", 1));
		assertNull(db.isExistWiFi("Cafe-Free", "WPA", 0));
	}
}
