/*
 * Reads and writes the three tables that WifiDbHelper creates. key_value holds string values per
 * key: getValue, insertKeyValue and updateKeyValue pass them through CommonUtils decrypt/encrypt,
 * and saveEvent keeps per-user event JSON there. ap_list is replaced as a whole by saveApList.
 * key_wifi holds Wi-Fi entries tagged with a batch counter ci, and saveShareWifis and
 * deleteShareWifisBefore prune old batches by that counter. Each method opens its own database
 * handle, closes it before returning, and turns exceptions into a log line plus a null, false or
 * unchanged result.
 */
package com.evtatix.demo.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.evtatix.demo.entity.Ap;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.ApListItme;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.sdkEntity.EventBean;
import com.evtatix.demo.sdkEntity.EventList;
import com.evtatix.demo.sdkEntity.Nation;
import com.evtatix.demo.sdkEntity.ShareWifi;
import com.evtatix.demo.tools.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WifiDbManager {

	/**
	 * Each method opens a fresh readable or writable handle from this helper and closes it itself,
	 * so no connection is held between calls.
	 */
	private WifiDbHelper dbHelper;
	private String tag = "DBUtils";

	public WifiDbManager(Context context, String dbName) {
		dbHelper = new WifiDbHelper(context, dbName);
	}

	/**
	 * 根据key获取value
	 *
	 * @param key
	 *            : key
	 * @return 返回的值
	 */
	public String getValue(String key) {
		String result = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// 第一个参数是数据库的字段，依然不变，去查询指定key的位置
			// 第二个参数是sql语句中的占位符，就key一个值，所以只需要一个
			Cursor cursor = db.rawQuery(
					"SELECT value FROM key_value WHERE key=?",
					new String[] { key });
			// Only the first matching row is read. When no row matches, result stays null and is
			// still passed to decrypt below.
			if (cursor.moveToNext()) {
				// 因为只存了一个值，所以只需要获取第0个位置的值
				result = cursor.getString(0);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e(tag, "query 异常了");
			e.toString();
			// Returns from the catch before the decrypt step, so a failed query yields whatever
			// result held at that point, normally null.
			return result;
		}
		// Flag false matches the encrypt calls in insertKeyValue and updateKeyValue, so a value
		// written through them reads back as the original text.
		result = CommonUtils.decrypt(result, false);
		return result;
	}

	/**
	 * 保存一个value
	 *
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public void insertKeyValue(String key, String value) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// key has no uniqueness constraint. Inserting the same key twice stores two rows, and
			// getValue then reads only the first row its query returns; saveOrUpdateKeyValue
			// avoids that.
			db.execSQL("INSERT INTO key_value(key, value) VALUES(?, ?)",
					new Object[] { key, CommonUtils.encrypt(value, false) });
			db.close();
		} catch (Exception e) {
			Log.e(tag, "insert 异常了");
			e.toString();
		}
	}

	public void updateKeyValue(String key, String value) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Changes every row with this key. When no row exists nothing is written and nothing
			// is inserted.
			db.execSQL("UPDATE key_value SET value = ? WHERE key = ?",
					new Object[] { CommonUtils.encrypt(value, false), key });
			db.close();
		} catch (Exception e) {
			Log.e(tag, "update 异常了");
			e.toString();
		}
	}

	/**
	 * Updates the key's value when the key is stored, inserts it otherwise; encrypted like both.
	 */
	public void saveOrUpdateKeyValue(String key, String value) {
		// An exception during the lookup leaves this false, so the method falls back to an insert.
		boolean stored = false;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT key FROM key_value WHERE key=?", new String[] { key });
			stored = cursor.moveToNext();
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e(tag, "query 异常了");
		}
		if (stored) {
			updateKeyValue(key, value);
		} else {
			insertKeyValue(key, value);
		}
	}

	public void deleteKeyValue(String key) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("DELETE FROM key_value WHERE key=?", new Object[] { key });
			db.close();
		} catch (Exception e) {
			Log.e(tag, " 删除数据库信息异常了！！" + e.toString());
		}
	}

	/**
	 * 向share_wifi表中插入一些数据
	 */
	public void saveShareWifi(int apid, String latitude, String longitude,
			String grade, String psk, String security, String mac, String ssid,
			int shareflg, int apType, int ci) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// share is the flag the lookups test against 1, and ci is the batch counter that
			// deleteShareWifisBefore compares.
			db.execSQL(
					"INSERT INTO key_wifi(apid, latitude, longitude,grade, psk, security, mac, ssid,share,apType,ci) "
							+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?,?,?,?)",
					new Object[] { apid, latitude, longitude, grade, psk,
							security, mac, ssid, shareflg, apType, ci });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "saveShareWiFin 异常了:" + e.toString());
		}
	}

	/**
	 * 保存apLIst 的数据
	 */
	public void saveApList(List<ApListItme> items) {
		// A null or empty list returns at once, so the rows already in ap_list are kept.
		if (items != null && items.size() > 0) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				// 使用事务批量插入。性能更好
				db.beginTransaction();
				// The delete runs inside the transaction, so a failed insert rolls it back too and
				// the old list survives.
				db.execSQL("DELETE FROM ap_list");
				// One row per non-empty SSID, and a null-ssid row for each empty SSID and for an
				// item with no SSIDs. For example, ssids ["A", "", "B"] give rows A, null, B, all
				// with the same apid.
				for (ApListItme apListItme : items) {
					//如果ssid为空，那么直接保存pid等信息
					if (apListItme.getSsid() != null
							&& apListItme.getSsid().size() > 0) {
						List<String> ssids = apListItme.getSsid();
						for (String ssid : ssids) {
							if (ssid != null && ssid.length() > 0) {//如果ssid不为空，那么就直接保存ssid等数据
								List<Nation> supportLocation = apListItme
										.getSupportLocation();
								String other = "";
								if(supportLocation != null && supportLocation.size() > 0){
									// The other column gets supportLocation as JSON, or "" when
									// there is none. Null-ssid rows leave other unset.
									other = JsonUtils.toJson2(supportLocation);
								}
								db.execSQL(
										"INSERT INTO ap_list(apid, apType,ssid,other) VALUES(?, ?, ?, ?)",
										new Object[] {
												apListItme.getApid(),
												apListItme.getApType(), ssid, other});
							} else {//如果ssid为空，那么就直接保存pid等数据
								db.execSQL(
										"INSERT INTO ap_list(apid, apType,ssid) VALUES(?, ?, ?)",
										new Object[] { apListItme.getApid(),
												apListItme.getApType(), null });
							}
						}
					} else {
						db.execSQL(
								"INSERT INTO ap_list(apid, apType,ssid) VALUES(?, ?, ?)",
								new Object[] { apListItme.getApid(),
										apListItme.getApType(), null });
					}
				}
				// Reached only when every insert succeeded. Otherwise endTransaction rolls back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.i(tag, "saveApListToDB 发生异常：" + e.toString());
				e.printStackTrace();
			} finally {
				// 关闭事务，如果事务没有标记成功，则会回滚
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 查询apList 表中的数据
	 *
	 * @return 返回所有的数据集。当抛出异常时，返回null
	 */
	public List<Ap> getAllApList() {
		try {
			// An empty table gives an empty list. null is returned only when an exception occurs.
			List<Ap> items = new ArrayList<Ap>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM ap_list", null);
			while (cursor.moveToNext()) {
				Ap ap = new Ap();
				String ssid = cursor.getString(cursor.getColumnIndex("ssid"));
				int apid = cursor.getInt(cursor.getColumnIndex("apid"));
				int apType = cursor.getInt(cursor.getColumnIndex("apType"));
				ap.setApid(apid);
				ap.setApType(apType);
				ap.setSsid(ssid);
				items.add(ap);
			}

			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return items;
		} catch (Exception e) {
			Log.i(tag, "queryApList 出异常了：" + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询ap_list表中，传递过来的apid在supportLocation中支持 对应国家的ap的信息
	 */
	public String getApOther(String apid) {
		String jsonOther = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT other FROM ap_list WHERE apid=?",new String[]{apid});
			// Returns other from the first row for this apid. Rows written without an SSID have
			// other unset, and no match returns null.
			if (cursor.moveToNext()) {
				jsonOther = cursor.getString(cursor.getColumnIndex("other"));
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			Log.i(tag, "queryApList 出异常了：" + e.toString());
			e.printStackTrace();
			jsonOther = null;
		}
		return jsonOther;
	}

	/**
	 * 根据ssid 查询一个Ap实体
	 */
	public Ap queryApBySsid(String ssid) {
		Ap ap = null;
		try {
			// Reads key_wifi, not ap_list. The stored mac becomes the Ap's bssid, and the ssid
			// argument is set as given.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT * FROM key_wifi WHERE ssid = ?",
					new String[] { ssid });
			if (cursor.moveToNext()) {
				ap = new Ap();
				int apIdInter = cursor.getInt(cursor.getColumnIndex("apid"));
				int apType = cursor.getInt(cursor.getColumnIndex("apType"));
				String mac = cursor.getString(cursor.getColumnIndex("mac"));
				ap.setApid(apIdInter);
				ap.setSsid(ssid);
				ap.setApType(apType);
				ap.setBssid(mac);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e(tag, "queryShareWifi 异常了:" + e.toString());
			ap = null;
		}
		return ap;
	}

	/**
	 * 根据ssid、mac和共享标志查psk
	 *
	 * @return psk 密码
	 */
	public String getSharedWifiPsk(String curSsid, String curApBssid,
			int shareFlg) {
		String psk = null;
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
			Cursor mCursor = mSQLiteDatabase
					.rawQuery(
							"SELECT * FROM key_wifi WHERE ssid = ? AND mac =? AND share =?",
							new String[] { curSsid, curApBssid, shareFlg + "" });
			if (mCursor.moveToNext()) {
				int pskIndex = mCursor.getColumnIndex("psk");
				psk = mCursor.getString(pskIndex);
			}

			mCursor.close();
			mSQLiteDatabase.close();
		} catch (Exception e) {
			Log.e(tag, "isExistWiFi 异常了" + e.toString());
			psk = null;
		}
		return psk;
	}

	/**
	 * 根据ssid和mac查psk
	 *
	 * @return psk 密码
	 */
	public String getPskBySsidMac(String curSsid, String curApBssid) {
		String psk = null;
		try {
			SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
			Cursor mCursor = mSQLiteDatabase
					.rawQuery(
							"SELECT * FROM key_wifi WHERE ssid =? AND mac =?",
							new String[] { curSsid,
									curApBssid.replace(":", "") });
			if (mCursor.moveToNext()) {
				int pskIndex = mCursor.getColumnIndex("psk");
				psk = mCursor.getString(pskIndex);
			}

			mCursor.close();
			mSQLiteDatabase.close();
		} catch (Exception e) {
			Log.e(tag, "queryShareWiFiPsk 异常了" + e.toString());
		}
		return psk;
	}

	/**
	 * @param ssid
	 * @param bssid
	 * @return 如果有数据，则返回data ：apidInter,sharePwd,ssid。没有数据：返回null
	 *         查询过程：先根据mac地址，在Key_Wifi中查找，如果没有，则查找ssid 的信息。 如果有，则返回data对象。
	 *         没有，则返回null
	 */
	public ShareWifi queryShareWifi(String ssid, String bssid) {
		ShareWifi retData = null;
		String psk = null;
		int ApidInter = 0;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Both lookups run inside one transaction.
			db.beginTransaction();// 开启事务

			// The mac match is tried first. The ssid query runs only when no shared row has this
			// mac, and either way the returned ssid is the argument, not the stored one.
			Cursor mCursor = db
					.rawQuery(
							"SELECT * FROM key_wifi WHERE mac =? AND share = 1",
							new String[] { bssid.replace(":", "") });
			if (mCursor.moveToNext()) {
				ApidInter = mCursor.getInt(mCursor.getColumnIndex("apid"));
				psk = mCursor.getString(mCursor.getColumnIndex("psk"));
				retData = new ShareWifi();
				retData.setApid(ApidInter);
				retData.setPsk(psk);
				retData.setSsid(ssid);
			}
			mCursor.close();

			if (retData == null) {
				Cursor mCursor1 = db
						.rawQuery(
								"SELECT * FROM key_wifi WHERE ssid =? AND share = 1",
								new String[] { ssid });
				if (mCursor1.moveToNext()) {
					ApidInter = mCursor1.getInt(mCursor1.getColumnIndex("apid"));
					psk = mCursor1.getString(mCursor1.getColumnIndex("psk"));
					retData = new ShareWifi();
					retData.setApid(ApidInter);
					retData.setPsk(psk);
					retData.setSsid(ssid);
				}
				mCursor1.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i(tag, "queryApFromShareTab 异常了" + e.toString());
			retData = null;
		} finally {
			// db is still null if opening the database threw. inTransaction guards the case where
			// beginTransaction itself failed.
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
		}
		return retData;
	}

	/**
	 * 查询key_wifi中apType为2的数据
	 *
	 * @return 返回一个所有数据的集合
	 */
	public List<Ap> getApType2Aps() {
		try {
			List<Ap> items = new ArrayList<Ap>();
			// Returns every key_wifi row whose apType is 2, with mac copied into bssid. The list
			// is empty when none match and null after an exception.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT * FROM key_wifi WHERE apType = ?",
					new String[] { "2" });
			Ap ApInter;
			while (cursor.moveToNext()) {
				ApInter = new Ap();
				int apid = cursor.getInt(cursor.getColumnIndex("apid"));
				String ssid = cursor.getString(cursor.getColumnIndex("ssid"));
				String mac = cursor.getString(cursor.getColumnIndex("mac"));
				int apType = cursor.getInt(cursor.getColumnIndex("apType"));
				ApInter.setApid(apid);
				ApInter.setSsid(ssid);
				ApInter.setBssid(mac);
				ApInter.setApType(apType);
				items.add(ApInter);
			}
			cursor.close(); // 将cursor关闭，以免内存泄露
			db.close();
			return items;
		} catch (Exception e) {
			Log.e(tag, "queryShareWifis 异常了:" + e.toString());
		}
		return null;
	}

	/**
	 * 查询key_wifi中apType为3且已共享的数据
	 *
	 * @return 返回一个所有数据的集合
	 */
	public List<Ap> getShareWifiAps() {
		try {
			List<Ap> items = new ArrayList<Ap>();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Same mapping as getApType2Aps, but keeps only rows with apType 3 and share 1.
			Cursor cursor = db.rawQuery(
					"SELECT * FROM key_wifi WHERE apType = ? and share = ?",
					new String[] { "3", "1" });
			Ap ApInter;
			while (cursor.moveToNext()) {
				ApInter = new Ap();
				int apid = cursor.getInt(cursor.getColumnIndex("apid"));
				String ssid = cursor.getString(cursor.getColumnIndex("ssid"));
				String mac = cursor.getString(cursor.getColumnIndex("mac"));
				int apType = cursor.getInt(cursor.getColumnIndex("apType"));
				ApInter.setApid(apid);
				ApInter.setSsid(ssid);
				ApInter.setBssid(mac);
				ApInter.setApType(apType);
				items.add(ApInter);
			}
			cursor.close(); // 将cursor关闭，以免内存泄露
			db.close();
			return items;
		} catch (Exception e) {
			Log.e(tag, "queryShareWifis 异常了:" + e.toString());
		}
		return null;
	}

	/**
	 * 保存共享Wifi
	 */
	public void saveShareWifis(List<ShareWifi> retData, int lastUpdateCounts) {
		// Opened outside the try, so a failure to open the database propagates to the caller. A
		// null list throws inside the try and is only logged.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			for (ShareWifi shareWifi : retData) {
				// Every inserted row is marked shared (share 1) and tagged with ci =
				// lastUpdateCounts.
				db.execSQL(
						"INSERT INTO key_wifi(apid, latitude, longitude,grade, psk, security, mac, ssid,share,apType,ci) "
								+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?,?,?,?)",
						new Object[] { shareWifi.getApid(),
								shareWifi.getLatitude(),
								shareWifi.getLongitude(), shareWifi.getGrade(),
								shareWifi.getPsk(), shareWifi.getSecurity(),
								shareWifi.getMac(), shareWifi.getSsid(),
								1, shareWifi.getApType(),
								lastUpdateCounts });
				// Keeps the latest ten batches. For example, lastUpdateCounts 25 deletes rows with
				// ci <= 15 and keeps 16 to 25; counters of 10 or less delete nothing. Rows of this
				// batch carry ci 25, above the cutoff, so repeating the delete after each insert
				// never removes them.
				int wifiLastCounts = lastUpdateCounts - 10;
				if (wifiLastCounts > 0) {
					db.execSQL("DELETE FROM key_wifi WHERE ci <= ?",
							new Object[] { wifiLastCounts });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "saveShareWiFin 异常了:" + e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 批量删除共享Wifi
	 */
	public void deleteShareWifisBefore(int lastUpdateCounts) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The cutoff is inclusive: passing 15 removes batch 15 as well.
			db.execSQL("DELETE FROM key_wifi WHERE ci <= ?",
					new Object[] { lastUpdateCounts });
			db.close();
		} catch (Exception e) {
			Log.e(tag, "deleletShareWiFs 异常了:" + e.toString());
		}
	}

	/**
	 * 保存帐号
	 *
	 * @return 成功返回true，失败返回false
	 */
	public boolean saveLocalAccounts(Map<String, String> kVMap) {
		// Opened before the try, so a failure to open propagates instead of returning false.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String value;
			Cursor mSQLCursor = null;
			for (String key : kVMap.keySet()) {
				value = kVMap.get(key);
				mSQLCursor = db.rawQuery(
						"SELECT value FROM key_value WHERE key=?",
						new String[] { key });
				// Each key is updated if present and inserted otherwise, all in one transaction.
				// Any failure rolls back every key and returns false. Values are written as given,
				// without encrypt.
				if (mSQLCursor.moveToNext()) {// 当表中已经有key值 信息时，更新其value
					db.execSQL("UPDATE key_value SET value = ? WHERE key = ?",
							new Object[] { value, key });
				} else {
					db.execSQL(
							"INSERT INTO key_value(key, value) VALUES(?, ?)",
							new Object[] { key, value });
				}
				mSQLCursor.close();
			}
			db.setTransactionSuccessful();
			if (mSQLCursor != null) {
				mSQLCursor.close();
			}
			// The return value is fixed before finally runs. endTransaction then commits because
			// the transaction was marked successful.
			return true;
		} catch (Exception e) {
			Log.i(tag, "saveLocalAccount exception:" + e.toString());
			e.printStackTrace();
			return false;
		} finally {
			// 关闭事务
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 从本地数据库中获取帐号
	 *
	 * @param expectedCounts
	 *            帐号key的编号
	 * @return 帐号列表
	 */
	public List<ClientAccount> getLocalAccounts(Context context,
			int expectedCounts) {
		// Rounds finished before an exception stay in this list, so a failure can return a partial
		// result rather than null.
		List<ClientAccount> accounts = new ArrayList<ClientAccount>();
		Address loadSlavedAddress = CommonUtils.loadSavedAddress(context);
		List<ClientAccount> oneRoundAccountList;

		Random random = new Random();
		Type type = new ClientAccountListType().getType();
		Gson gson = new Gson();
		String key;
		String value;
		// 首先查询本地帐号，查询顺序依次为根据地级市，省级，国家 依次查询
		int searchRange = 3;
		Cursor cursor = null;
		/* 获得所搜索字段 */
		String city = loadSlavedAddress.getCity();
		String province = loadSlavedAddress.getProvince();
		// 香港的省份特殊处理
		if (province != null && province.contains("香港")) {
			province = "香港";
		}
		String nation = loadSlavedAddress.getNation();
		String keyKind = null;
		int quotaCounts = 5;
		// Keys join this prefix, the round digit and the place name. For example, expectedCounts 4
		// and city C give "localAccount_43C", and a null city is concatenated as "null".
		keyKind = "localAccount_" + expectedCounts;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			while (searchRange > 0) {
				quotaCounts = 5;
				key = "";
				if (searchRange == 3) {// 获取地级市数据             值为城市的全称
					key = keyKind + "3" + city;
				} else if (searchRange == 2) {
					key = keyKind + "2" + province;
				} else if (searchRange == 1) {
					key = keyKind + "1" + nation;
					// City and province each contribute at most 5, and nation fills up to 15. For
					// example, 5 from city plus 2 from province leaves a nation quota of 8.
					quotaCounts = 15 - accounts.size();
				}
				cursor = db.rawQuery("SELECT value FROM key_value WHERE key=?",
						new String[] { key });
				if (cursor.moveToNext()) {
					value = cursor.getString(0);
					// The stored value is decrypted inside parseRandomAccounts, not here.
					oneRoundAccountList = parseRandomAccounts(value,
							quotaCounts, gson, type, random);
					if (oneRoundAccountList != null
							&& oneRoundAccountList.size() > 0) {
						accounts.addAll(oneRoundAccountList);
					}
				}
				cursor.close();
				searchRange--;
			}
			if (cursor != null) {
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(tag, "query local account 异常了");
			e.toString();
		} finally {
			db.endTransaction();
			db.close();
		}

		return accounts;
	}

	/**
	 * 解析本地帐号：如果集合大于传入的参数，则随机获取参数个数的帐号
	 *
	 * @param strOfAccounts
	 *            帐号集合的字符串
	 * @param expectedCounts
	 *            期望个数
	 * @param gson
	 *            gson对象
	 * @param type
	 *            帐号集合类型
	 * @param random
	 *            随机数
	 * @return 如果解析成功，返回帐号列表；否则，返回null
	 */
	private List<ClientAccount> parseRandomAccounts(String strOfAccounts,
			int expectedCounts, Gson gson, Type type, Random random) {
		try {
			// null, "", the literal "null", unparsable JSON and an empty list all end in null.
			if (strOfAccounts != null && !"".equals(strOfAccounts)
					&& !"null".equals(strOfAccounts)) {
				String dealStr = CommonUtils.decrypt(strOfAccounts, false);
				List<ClientAccount> aAccountList = gson.fromJson(dealStr, type);
				if (aAccountList != null && aAccountList.size() > 0) {
					// Sampling without replacement: each pick is removed from the parsed list, so
					// there are no duplicates. For example, 8 accounts with quota 5 give 5
					// distinct random accounts, and 3 accounts with quota 5 return all 3 in stored
					// order.
					if (aAccountList.size() > expectedCounts) {
						List<ClientAccount> expectedList = new ArrayList<ClientAccount>();
						for (int i = 0; i < expectedCounts; i++) {
							int nextInt = random.nextInt(aAccountList.size());
							ClientAccount clientAccount = aAccountList
									.get(nextInt);
							expectedList.add(clientAccount);
							aAccountList.remove(nextInt);
						}
						return expectedList;
					} else {
						return aAccountList;
					}
				}
			}
		} catch (Exception e) {
			Log.i(tag, "getRandomAccount 异常" + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 在数据库中保存事件列表，如果查询不到相应的记录的话，就将其写入到数据库中 如果查询到数据库中由相应的记录的话，那么将传入的事件添加到其中，并且更新数据库
	 *
	 * @param eventBean
	 */
	public void saveEvent(int userId, String token, String partnerKey,
			String appVersion, EventBean eventBean) {
		// A userId of zero or below, a null or empty token, or a null eventBean is logged and
		// nothing is stored.
		if (userId <= 0 || token == null || eventBean == null
				|| "".equals(token)) {
			Log.e(tag, "saveEventListToDB穿过来的参数为空了");
			return;
		}
		// The key is the user id followed by Event, e.g. 7 gives "7Event". getValue decrypts it,
		// and update/insert encrypt it again.
		String key = "" + userId + "Event";
		String result = getValue(key);
		if (result != null && result.length() > 0) {
			// 如果数据库中存在需要被保存的行为列表，那么将行为列表获取出来，并在其基础上根据传入参数，再次添加
			EventList eventList = JsonUtils.fromJson2(result, EventList.class);
			// Existing lists only gain the new event. The token, appVersion and partnerKey stored
			// on first creation are kept even when later calls pass different ones.
			eventList.getEvent().add(eventBean);
			result = JsonUtils.toJson2(eventList);
			updateKeyValue(key, result);
		} else {
			// 如果在数据库中没找到需要查询的记录，那么需要对相关的行为对象进行创建以及初始化，并插入到数据库存中
			EventList eventList = new EventList();
			eventList.setUserId(userId);
			eventList.setToken(token);
			// os is always 0 and the client version is a fixed string, both set only when the list
			// is first created.
			eventList.setOs(0);
			eventList.setAppVersion(appVersion);
			eventList.setClientVersion("2.5.38");
			eventList.setSdkPartnerKey(partnerKey);
			List<EventBean> events = new ArrayList<EventBean>();
			events.add(eventBean);
			eventList.setEvent(events);
			result = JsonUtils.toJson2(eventList);
			insertKeyValue(key, result);
		}
	}
}
