/*
 * Singleton store over one SQLite database whose path is built from the app's data directory. It
 * has three tables: key_value for encrypted settings and local account lists, key_wifi for shared
 * Wi-Fi records keyed by mac, and ap_list for AP list items. Each query and write method brackets
 * its work between openDatabase and closeDatabase, which share one connection and a reference
 * count, so the connection is closed only when the last concurrent user finishes. Writes that
 * touch several rows run in a transaction so they commit or roll back together. putKeyValue
 * chooses between insert and update through getKeyValue.
 */
package com.evtatix.wifisdk.common;

import com.evtatix.demo.common.DebugLog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.wifisdk.entity.Ap;
import com.evtatix.wifisdk.entity.ApListItme;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.sdkEntity.ShareWifi;
import com.evtatix.wifisdk.tools.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class WifiDbHelper {

	
	/**
	 * Log tag used by the error and info messages in this class.
	 */
	private String tag = "DBUtils";
	/**
	 * Source of connections; openDatabase asks it for a new one whenever the reference count rises
	 * from zero.
	 */
	private com.evtatix.demo.common.WifiDbHelper dbHelper;
	/**
	 * Shared connection handed to every caller while openCount is above zero; it is replaced in
	 * openDatabase and closed in closeDatabase.
	 */
	private SQLiteDatabase database;
	private static WifiDbHelper instance = null;	
	/**
	 * Starts at 0 even though the constructor already opens a connection, so the first
	 * openDatabase call replaces that connection.
	 */
	private AtomicInteger openCount = new AtomicInteger();	

	


	/**
	 * Builds the database path by putting the app's data directory into
	 * AppConstants.DB_PATH_FORMAT and opens a writable connection at once.
	 */
	private  WifiDbHelper(Context context){
		dbHelper = new com.evtatix.demo.common.WifiDbHelper(context,
				String.format(AppConstants.DB_PATH_FORMAT, context.getApplicationInfo().dataDir));
		database = dbHelper.getWritableDatabase();
	}
	
	
	
	/**
	 * Only the first call's context is used; later calls get the same instance whatever context
	 * they pass. A null context throws even when the instance already exists.
	 */
	public static synchronized WifiDbHelper getInstance(Context context){
		if(context == null){
			throw new NullPointerException("Context is null when create DBHelper");
		}
		if(instance == null){
			instance = new WifiDbHelper(context);
		}
		return instance;
	}

	/**
	 * 按ci值递增删除key_wifi中的记录，直到剩余条数不超过count
	 * @param count 保留的最大条数
	 * @param flag 上一次删除的ci值
	 * @return 最后删除的ci值，下一次该方法调用时需要传递
	 */
	public int trimKeyWifi(int count,int flag) {
		// Counts rows by rerunning a full SELECT after each delete. Example: count 100, flag 7 and
		// 103 rows; it deletes ci 8, then ci 9 and so on until at most 100 rows remain, and
		// returns the last ci it tried.
		SQLiteDatabase database = openDatabase();
		String sql = "SELECT * FROM key_wifi";
		Cursor keyWifiData = database.rawQuery(sql, null);
		int count2 = keyWifiData.getCount();
		int random = flag;
		while (count2 > count) {
			// The first pass deletes flag + 1, so the flag passed in is treated as already
			// deleted. A ci that has no rows still moves the counter forward.
			random++;
			String deleteSql = "DELETE FROM key_wifi WHERE ci = ?";
			database.execSQL(deleteSql, new Object[] { random });
			keyWifiData.close();
			// Only getCount is read from this cursor, so it is reopened after each delete to pick
			// up the new row count.
			keyWifiData = database.rawQuery(sql, null);
			count2 = keyWifiData.getCount();
		}
		keyWifiData.close();
		closeDatabase();
		// When no trimming is needed this returns flag unchanged.
		return random;

	}
	
	/**
	 * Returns the psk column of the matching ap_list row exactly as saveApList stored it, without
	 * decrypting, or null when no row matches.
	 */
	public String getPsk(int apid){
		String psk = null;
		SQLiteDatabase database = openDatabase();
		String query_sql = "SELECT psk FROM ap_list WHERE apid = "+apid;
		Cursor cursor = database.rawQuery(query_sql, null);
		if(cursor.moveToNext()){
			psk = cursor.getString(cursor.getColumnIndex("psk"));
		}
		cursor.close();
		closeDatabase();
		return psk;
	}

	/**
	 * Returns the decrypted value for key, or null when the key is missing, its stored value is
	 * SQL NULL, or the query throws.
	 */
	public String getKeyValue(String type) {
		String exitValue = null;
		String key_value = null;
		Cursor query = null;
		try {
			SQLiteDatabase database = openDatabase();
			query = database.rawQuery("SELECT value FROM key_value WHERE key=?",
					new String[] { type });
			if (query.moveToNext()) {
				key_value = query.getString(0);
			}
			query.close();
		} catch (Exception e) {
			Log.e(tag, "query 异常了" + e.toString());
			e.printStackTrace();
		} finally {
			// Closing in finally keeps openCount balanced even when the query throws.
			closeDatabase();
		}
		// Decryption runs after the connection has been released, so a failure here does not
		// affect the reference count.
		if (key_value != null) {
			exitValue = SdkUtils.decryptString(key_value, false);
		}
		return exitValue;
	}

 
	/**
	 * Lists key_wifi rows with apType 3 and share 1 that have a non-empty psk. The psk is not
	 * copied into the Ap, and the mac column fills bssid.
	 */
	public List<Ap> getSharedAps(){
		List<Ap> apList = new ArrayList<Ap>();
		Cursor cursor = null;
		SQLiteDatabase database = openDatabase();
		try {
			// endTransaction in finally commits only when setTransactionSuccessful has been
			// reached.
			database.beginTransaction();
			cursor = database.rawQuery("SELECT * FROM key_wifi WHERE apType = ? and share = ?", new String[]{"3","1"});
			while(cursor.moveToNext()){
				String psk = cursor.getString(cursor.getColumnIndex("psk"));
				if(psk != null && psk.length() > 0){
					Ap ap = new Ap();
					ap.setApid(cursor.getInt(cursor.getColumnIndex("apid")));
					
					ap.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
					ap.setBssid(cursor.getString(cursor.getColumnIndex("mac")));
					ap.setApType(cursor.getInt(cursor.getColumnIndex("apType")));
					apList.add(ap);
				}
			}
			cursor.close();
			
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(tag, "queryShareWifis 异常了:" + e.toString());
		}finally{
			database.endTransaction();
			closeDatabase();
		}
		return apList;
	}
	/**
	 * 获取本地二级验证帐号，按市、省、国家的顺序读取
	 * 市、省各随机取最多5条，国家补足至上限15条
	 * 
	 * @param context
	 * @param version 二级验证版本号 
	 * @return  上限为15条
	 */
	@SuppressWarnings("null")
	public List<ClientAccount> getLocalAccounts(Context context,int version) {
		List<ClientAccount> resultLocalAccounts = new ArrayList<ClientAccount>();
		// The address and its province must be non-null, because both are dereferenced directly
		// below.
		Address address = SdkUtils.getAddress(context);
		Random random = new Random();
		TypeToken<List<ClientAccount>> token = new TypeToken<List<ClientAccount>>() {};
		Type type = token.getType();
		Gson gson = new Gson();
		String cityStr = address.getCity();//获得城市
		String proviceStr = address.getProvince();//省份
		
		
		// Any province name containing 香港 is cut down to exactly 香港, so the lookup key stays the
		// same whatever else the name contains.
		if(proviceStr.contains("香港")){
			proviceStr = "香港";
		}
		
		String nationStr = address.getNation();//获得国家
		
		
		//本地宝的key
		StringBuilder keyB = new StringBuilder("localAccount_");
		keyB.append(version);
		// Keys take the form localAccount_<version><level><place>, where level is 3 for city, 2
		// for province and 1 for nation. Example: version 2 and city X give localAccount_23X.
		String keyBCity = keyB.toString()+3+cityStr;
		String keyBProvice = keyB.toString()+2+proviceStr;
		String keyBNation = keyB.toString()+1+nationStr;
		
		
		
		SQLiteDatabase database = openDatabase();
		//标识beginTransaction和endTransaction方法之间的数据库操作为同一事务
		database.beginTransaction();
		try {
			Cursor cursor = null;
			// Walks city, then province, then nation, so the higher-priority places fill the list
			// first.
			for (int i = 3; i > 0; i--) {
				//根据不同优先级的city，province ,nation选择key
				String key = "";
				if(3 == i){
					key = keyBCity;
				}else if(2 == i){
					key = keyBProvice;
				}else if(1 == i){
					key = keyBNation;
				}
				cursor = database.rawQuery("SELECT value FROM key_value WHERE key=?", new String[] {key });

				if (cursor.moveToNext()) {
					// City and province each give at most 5 randomly chosen accounts, and nation
					// gets whatever is left of 15. Example: city gives 5 and province gives 3, so
					// nation is asked for 7.
					int demand = 5 ; 
					if(i == 1 ){
						demand = 15 - resultLocalAccounts.size();
					}
					List<ClientAccount> clientAccounts = parseRandomAccounts(cursor.getString(0), demand, gson, type, random);
					if(clientAccounts != null && clientAccounts.size() > 0){
						resultLocalAccounts.addAll(clientAccounts);
					}
				}
				cursor.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			//标识事务成功，否则回滚事务，操作失败
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(tag, "query local account 异常了"+e.toString());
			e.printStackTrace();
		}finally{
			database.endTransaction();
			closeDatabase();
		}
		
		return resultLocalAccounts;
	}
	
	
	/**
	 * Upserts one key_wifi row keyed by mac and encrypts a non-empty psk first. An update leaves
	 * grade unchanged, while an insert stores it.
	 */
	public void saveShareWifi(int apid ,String latitude ,String longitude ,String grade ,String psk ,String security 
			,String mac ,String ssid ,int share ,int apType,int ci){
		try{
			if(psk != null && psk.length() > 0){
				psk = SdkUtils.encryptString(psk, false);
			}
			SQLiteDatabase database = openDatabase();
			String query_Exit_sql = "SELECT * FROM key_wifi WHERE mac=?";
			Cursor cursor2 = database.rawQuery(query_Exit_sql, new String[]{mac});
			if(cursor2.moveToNext()){
				String sql = "UPDATE key_wifi SET apid = ?,latitude=?, longitude=?, psk=?,security=?,ssid=?,share=?,apType=?,ci=?  " +
						"WHERE mac=?";
				database.execSQL(sql, new Object[]{apid,latitude,longitude,psk,security,ssid,share,apType,ci,mac});
				Log.i(tag, "===========更新分享数据============");
			}else{
				String sql = "INSERT INTO key_wifi(apid, latitude, longitude,grade, psk, security, mac, ssid,share,apType,ci) VALUES(?, ?, ?, ?, ?, ?, ?, ?,?,?,?)";
				database.execSQL(sql, new Object[]{apid,latitude,longitude,grade,psk,security,mac,ssid,share,apType,ci});
				Log.i(tag, "===========插入分享数据============");
			}
			cursor2.close();
			closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "saveShareWiFin 异常了:" + e.toString());
		}
		
	}
	
	
	/**
	 * Decrypts the stored string, parses it into a ClientAccount list and, when the list holds
	 * more than size entries, draws size of them at random. Returns the whole list when it has
	 * size entries or fewer, and null for a null, empty or literal "null" string, an empty list,
	 * or any failure.
	 */
	private List<ClientAccount> parseRandomAccounts(String localClientAccounts,int size, Gson gson, Type type,Random random){
		try {
			if (localClientAccounts != null
					&& !"".equals(localClientAccounts)
					&& !"null".equals(localClientAccounts)) {
				List<ClientAccount> clientAccounts = gson.fromJson(
						SdkUtils.decryptString(localClientAccounts,false), type);
				if(clientAccounts != null && clientAccounts.size() > 0){
					if(clientAccounts.size() > size){
						List<ClientAccount> Accounts = new ArrayList<ClientAccount>();
						for (int j = 0; j < size; j++) {
							int index = random.nextInt(clientAccounts.size());
							ClientAccount clientAccount = clientAccounts.get(index);
							Accounts.add(clientAccount);
							// Removing the pick lowers the bound of the next nextInt call, so no
							// account is chosen twice.
							clientAccounts.remove(index);
						}
						clientAccounts = Accounts;
					}
					return clientAccounts;
				}
			}
		} catch (Exception e) {
			Log.i(tag,  "getRandomAccount 异常"+e.toString());
			e.printStackTrace();
		}
		return null;
		
	}
	
	
	

	
	/**
	 * Encrypts value and inserts a new row without checking for an existing key; putKeyValue
	 * decides between this method and updateKeyValue.
	 */
	public void insertKeyValue(String key ,String value){
		try{
			SQLiteDatabase database = openDatabase();
			value = SdkUtils.encryptString(value, false);
			String sql = "INSERT INTO key_value(key, value) VALUES(?, ?)";
			database.execSQL(sql,new Object[]{key,value});
		}catch(Exception ex){
			Log.e(tag, "insert 异常了" + ex.toString());
			ex.printStackTrace();
		}
		finally{
			closeDatabase();
		}
	}

	/**
	 * Replaces the whole ap_list table with the given items in one transaction, so a failure
	 * partway rolls back to the previous contents. A null or empty list leaves the table
	 * untouched.
	 */
	public void saveApList(List<ApListItme> list){
		if(list != null && list.size() > 0){
			Gson gson = new Gson();
			SQLiteDatabase database = openDatabase();
			try{
				database.beginTransaction();

				String clean = "DELETE FROM ap_list";
				database.execSQL(clean);

				String insert = "INSERT INTO ap_list(apid, apType,ssid,other,psk,mac) VALUES(?, ?, ?, ?, ?, ?)";
				for(ApListItme item :list){
					// ssid, mac and supportLocation are stored as JSON text. getApList reads ssid
					// and mac back as string lists, and getApOther returns the supportLocation
					// JSON from the other column.
					String ssidJson = gson.toJson(item.getSsid());
					String macJson = gson.toJson(item.getMac()); 
					String supportLocation = gson.toJson(item.getSupportLocation());
					database.execSQL(insert, new Object[]{item.getApid(),item.getApType(),ssidJson,supportLocation,item.getPsk(),macJson});
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				Log.i(tag, "saveApListToDB 发生异常：" + e.toString());
				e.printStackTrace();

			}finally{
				database.endTransaction();
				closeDatabase();
			}
		}	
	}
	

	
	/**
	 * Upserts each item by mac in one transaction and writes share 1 and ci i for every row.
	 * Unlike saveShareWifi, an update here also overwrites grade.
	 */
	public void saveShareWifis(List<ShareWifi> list ,int i){
		SQLiteDatabase database = openDatabase();
		try{
			database.beginTransaction();
			for(ShareWifi shareWiFi :list){
				String psk = shareWiFi.getPsk();
				if(psk != null && psk.length() > 0){
					psk = SdkUtils.encryptString(psk, false);
				}				
				String query_Exit_sql = "SELECT * FROM key_wifi WHERE mac=?";
				Cursor cursor2 = database.rawQuery(query_Exit_sql, new String[]{shareWiFi.getMac()});
				if(cursor2.moveToNext()){
					String sql = "UPDATE key_wifi SET apid = ?,latitude=?, longitude=?, grade=? ,psk=?,security=?,ssid=?,share=?,apType=?,ci=? " +
							"WHERE mac=?";
					database.execSQL(sql, new Object[]{shareWiFi.getApid(),shareWiFi.getLatitude(),shareWiFi.getLongitude(),shareWiFi.getGrade(),psk,shareWiFi.getSecurity(),
							shareWiFi.getSsid(),1,shareWiFi.getApType(),i,shareWiFi.getMac()});
					DebugLog.logDebug(tag, "===========更新分享数据============");
				}else{
					String sql = "INSERT INTO key_wifi(apid, latitude, longitude,grade, psk, security, mac, ssid,share,apType,ci) VALUES(?, ?, ?, ?, ?, ?, ?, ?,?,?,?)";
					database.execSQL(sql, new Object[]{shareWiFi.getApid(),shareWiFi.getLatitude(),shareWiFi.getLongitude(),shareWiFi.getGrade(),psk,shareWiFi.getSecurity(),
							shareWiFi.getMac(),shareWiFi.getSsid(),1,shareWiFi.getApType(),i});
					DebugLog.logDebug(tag, "==插入分享数据====="+shareWiFi.getMac() +"  "+shareWiFi.getSsid());
				}
				cursor2.close();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "saveShareWiFin 异常了:" + e.toString());
		}
		finally{
			database.endTransaction();
			closeDatabase();
		}
	}
	
	

	/**
	 * Upserts every map entry into key_value in one transaction and returns true only when all of
	 * them were written. Values are stored exactly as given, unlike insertKeyValue, while
	 * getLocalAccounts decrypts what it reads back.
	 */
	public boolean saveLocalAccounts(Map<String, String> localClientAccountParams){
		SQLiteDatabase database = openDatabase();
		//标识beginTransaction和endTransaction方法之间的数据库操作为同一事务
		database.beginTransaction();
		boolean rstBn = false;
		try {
			Cursor cursor = null;
			Set<String> keySet = localClientAccountParams.keySet();
			for (String key : keySet) {
				String value = localClientAccountParams.get(key);
				cursor = database.rawQuery("SELECT value FROM key_value WHERE key=?",
							new String[] { key});
				if (cursor.moveToNext()) {
					String sql = "UPDATE key_value SET value = ? WHERE key = ?";
					database.execSQL(sql, new Object[]{value,key});
				}else{
					String sql = "INSERT INTO key_value(key, value) VALUES(?, ?)";
					database.execSQL(sql, new Object[]{key,value});
				}
				cursor.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			rstBn = true;
			//标识事务成功，否则回滚事务，操作失败
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i(tag, "saveLocalAccount exception:"+e.toString());
			e.printStackTrace();
		}finally{
			database.endTransaction();
			closeDatabase();
		}
		return rstBn;
	}
	
	
	/**
	 * 从key_wifi表获取apType为2的AP信息
	 * @return
	 */
	public List<Ap> getSecondTypeAps(){
		// Unlike getSharedAps, this applies no share or psk filter and uses no transaction.
		List<Ap> apList = new ArrayList<Ap>();
		Cursor cursor = null;
		SQLiteDatabase database = openDatabase();
		try {
			cursor = database.rawQuery("SELECT * FROM key_wifi WHERE apType = ?", new String[]{"2"});
			while(cursor.moveToNext()){
				Ap ap = new Ap();
				apList.add(ap);
				ap.setApid(cursor.getInt(cursor.getColumnIndex("apid")));
				ap.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
				ap.setBssid(cursor.getString(cursor.getColumnIndex("mac")));
				ap.setApType(cursor.getInt(cursor.getColumnIndex("apType")));
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(tag, "queryShareWifis 异常了:" + e.toString());
		}finally{
			closeDatabase();
		}
		return apList;
	}
	
	
	/**
	 * 删除数据库中相应信息
	 * @param key
	 */
	public void deleteKeyValue(String key){
		try {
			SQLiteDatabase database = openDatabase();
			String sql = "DELETE FROM key_value WHERE key=?";
			database.execSQL(sql,new Object[]{key});
			closeDatabase();
		} catch (Exception e) {
			Log.e(tag, " 删除数据库信息异常了！！"+e.toString());
		}
		
	}
	
	/**
	 * Encrypts value and updates the row for key; when no row exists, nothing is written.
	 */
	public void updateKeyValue(String key,String value){
		try{
			SQLiteDatabase database = openDatabase();
			value = SdkUtils.encryptString(value, false);
			String sql = "UPDATE key_value SET value = ? WHERE key = ?";
			database.execSQL(sql,new Object[]{value,key});
		}catch(Exception ex){
			Log.e(tag, "update 异常了" + ex.toString());
			ex.printStackTrace();
		}
		finally{
			closeDatabase();
		}
	}
	
	/**
	 * 引用计数打开数据库，计数为1时重新获取连接
	 */
	private synchronized SQLiteDatabase openDatabase() {
		// Only the caller that lifts the count from 0 to 1 asks dbHelper for a connection,
		// replacing the one the last closeDatabase closed; later callers share it.
		if(openCount.incrementAndGet() == 1) {
            database = dbHelper.getReadableDatabase();
        }
        return database;
	}

	/**
	 * 引用计数关闭数据库，数据库连接数为0时关闭连接
	 */
	private synchronized void closeDatabase() {
        // The connection is closed only when the last open caller leaves, so each openDatabase
        // must be matched by exactly one closeDatabase.
        if(openCount.decrementAndGet() == 0) {
        	database.close();
        }
    }




	/**
	 * Returns the raw other column of the ap_list row with this apid, which holds the
	 * supportLocation JSON written by saveApList, or null when no row matches.
	 */
	public String getApOther(String apid) {
		String otherJson = null;
		SQLiteDatabase database = openDatabase();
		try {
			database.beginTransaction();
			Cursor cursor = database.rawQuery("SELECT other FROM ap_list WHERE apid=?", new String[]{apid});
			if(cursor.moveToNext()){
				otherJson = cursor.getString(cursor.getColumnIndex("other"));
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i(tag, "queryApList 出异常了："+e.toString());
			e.printStackTrace();
		}finally{
			database.endTransaction();
			closeDatabase();
		}
		return otherJson;
	}



	/**
	 * Rebuilds ApListItme objects from ap_list and parses the ssid and mac JSON back into string
	 * lists; the other column is not read. Returns null rather than a partial list if any row
	 * fails.
	 */
	public List<ApListItme> getApList() {
		List<ApListItme> list = new ArrayList<ApListItme>();
		SQLiteDatabase database = openDatabase();
		
		try {
			Gson gson = new Gson();
			Cursor cursor = database.rawQuery("SELECT * FROM ap_list", null);
			while(cursor.moveToNext()){
				ApListItme ap = new ApListItme();
				String ssidJson = cursor.getString(cursor.getColumnIndex("ssid"));
				int apid = cursor.getInt(cursor.getColumnIndex("apid"));
				int apType = cursor.getInt(cursor.getColumnIndex("apType"));
				String psk = cursor.getString(cursor.getColumnIndex("psk"));
				String macJson = cursor.getString(cursor.getColumnIndex("mac"));
				ap.setApid(apid);
				ap.setApType(apType);
				ArrayList<String> ssidList = gson.fromJson(ssidJson, new TypeToken<ArrayList<String>>() {}.getType());
				ap.setSsid(ssidList);
				ap.setPsk(psk);
				ArrayList<String> macList = gson.fromJson(macJson, new TypeToken<ArrayList<String>>() {}.getType());
				ap.setMac(macList);
				list.add(ap);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(tag, "queryApList 出异常了："+e.toString());
			e.printStackTrace();
			return null;
		}finally{
			closeDatabase();
		}
		return list;
	}

	/**
	 * An existing key whose decrypted value is empty still counts as present, so updateKeyValue is
	 * called for it.
	 */
	public void putKeyValue(String key, String value) {
		// getKeyValue returns null for a missing key, a SQL NULL value or a failed query, and each
		// of these leads to an insert.
		String old = getKeyValue(key);
		if (old == null) {
			insertKeyValue(key,value);
		}else{
			updateKeyValue(key, value);
		}
	}

	/**
	 * Looks for a shared key_wifi row by mac first and falls back to ssid only when no mac match
	 * has a non-empty psk. When several rows qualify, the last one read wins. The psk is returned
	 * in its stored form, and the ssid and mac given by the caller are copied into the result
	 * instead of the row's values.
	 */
	public ShareWifi findShareWifi(String ssid,String mac) {
		DebugLog.logDebug(tag, "ssid = " + ssid + "  mac = " + mac );
		ShareWifi shareWifi = null;
		SQLiteDatabase database = openDatabase();
		try {
			database.beginTransaction();
			// mac is normalized by dropping colons and lowercasing, so rows must be stored in that
			// form to match. Example: AA:BB:CC:00:11:22 becomes aabbcc001122.
			Cursor cursor = database.rawQuery("SELECT * FROM key_wifi WHERE mac =? AND share = 1", new String[]{mac.replace(":", "").toLowerCase()});
			while(cursor.moveToNext()){
				String psk = cursor.getString(cursor.getColumnIndex("psk"));
				if(psk != null && psk.length() > 0){
					shareWifi = new ShareWifi();
					shareWifi.setApid(cursor.getInt(cursor.getColumnIndex("apid")));
					shareWifi.setPsk(psk);
					shareWifi.setSsid(ssid);
					shareWifi.setMac(mac);
				}
			}
			cursor.close();
			
			if(shareWifi == null){
				Cursor cursor2 = database.rawQuery("SELECT * FROM key_wifi WHERE ssid =? AND share = 1", new String[]{ssid});
				while(cursor2.moveToNext()){
					String psk = cursor2.getString(cursor2.getColumnIndex("psk"));
					if(psk != null && psk.length() > 0){
						shareWifi = new ShareWifi();
						shareWifi.setApid(cursor2.getInt(cursor2.getColumnIndex("apid")));
						shareWifi.setPsk(psk);
						// The ssid fallback leaves mac unset in the result.
						shareWifi.setSsid(ssid);
					}
				}
				cursor2.close();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.i(tag, "queryApFromShareTab 异常了"+ e.toString());
		}finally{
			database.endTransaction();
			closeDatabase();
		}	
		return shareWifi;
	}

}
