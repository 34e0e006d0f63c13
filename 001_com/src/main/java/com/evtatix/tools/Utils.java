/*
 * Gathers static helpers the app shares: a mapping from Wi-Fi SSID to a numeric code, AES and MD5
 * with hex conversion, date and unit formatting, file copies, a plain HTTP GET, two key-value
 * stores (the database at Const.dbPath through DBUtils, and one private SharedPreferences file),
 * and lookup of saved Wi-Fi profiles by SSID. The daily module-switch fetch ties several of them
 * together. initAppWallALiPayBtns reads the last-fetch time from preferences and uses isToday to
 * decide whether to skip. Otherwise a background thread sends the request and hands a status-1
 * reply to saveResult, which records the time, writes flags to both stores and broadcasts the
 * change. The background work (database copy, module fetch, SMS phone upload) returns nothing to
 * callers; its outcome shows only in stored values.
 */
package com.evtatix.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtatix.R;
import com.evtatix.common.util.AppInfoUtils;
import com.evtatix.common.util.DBUtils;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.core.Const;
import com.evtatix.entity.Address;
import com.evtatix.entity.ClientAccount;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.jni.JNI;
import com.evtatix.net.ServerConnect;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/**
 * Holds only static members and no state beyond the log tag and hex table; every store helper
 * opens a fresh DBUtils or SharedPreferences handle on each call.
 */
public class Utils {
	private static String tag = "Utils";

    /**
     * Compares the SSID to six fixed names, ignoring case, and returns 1, 2, 3, 4, 6 or 7; any
     * other SSID, including null, gives 0.
     */
    public static int getApid(String ssid) {
		Log.i(tag, "========================ssid="+ssid);
		int apid = 0;
    	if("ChinaNet".equalsIgnoreCase(ssid)) {
    		apid = 3;
    	} else if ("ChinaUnicom".equalsIgnoreCase(ssid)) {
			apid = 2;
		} else if ("CMCC".equalsIgnoreCase(ssid)) {
			apid = 1;
		} else if ("CMCC-edu".equalsIgnoreCase(ssid)) {
			apid = 4;
		} else if ("ChinaNet-edu".equalsIgnoreCase(ssid)) {
			apid = 6;
		} else if ("CMCC-WEB".equalsIgnoreCase(ssid)) {
			apid = 7;
		}
		return apid;
	}
	/**
	 * Despite the name, picks a random account. It reads the database value under "localAccount_"
	 * plus channelId, decrypts it with getEncryptordec, parses it as a JSON list and decodes one
	 * randomly chosen element as a ClientAccount. It returns null when the value is missing, empty
	 * or the text "null", or when the list is empty. Example: channelId 2 reads "localAccount_2",
	 * and a three-element list gives nextInt(3), so index 0, 1 or 2.
	 */
	public static  ClientAccount getFirstAccount(Context context, int channelId){
		String account ="";
		List<?> accountList = null;
		ClientAccount accountEntity = null;
		DBUtils db = new DBUtils(context, Const.dbPath);

		account = db.queryString("localAccount" + "_" + channelId);
		if (account != null && !"".equals(account) && !"null".equals(account)) {
			accountList = WifiinJsonUtils.JsonToObj(Utils.getEncryptordec(account), List.class);
		}
		if (accountList != null && accountList.size() > 0) {
			int loc = new Random().nextInt(accountList.size());
			// Each list element is turned back into text with toString and parsed a second time
			// into the entity class.
			accountEntity = WifiinJsonUtils.JsonToObj(accountList.get(loc).toString(), ClientAccount.class);
		}
		return accountEntity;
	}
	/**
	 * Derives the key from the seed through getRawKey, encrypts the default-charset bytes of
	 * cleartext and returns uppercase hex. Any exception is printed and rethrown, so the empty
	 * initial result is never returned on failure. decrypt needs the same seed.
	 */
	public static String encrypt(String seed, String cleartext) throws Exception {
		String result = "";
		try {
			byte[] rawKey = getRawKey(seed.getBytes());
		    byte[] resultByte = encrypt(rawKey, cleartext.getBytes());
		    result = toHex(resultByte);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	    return result;
	}

	/**
	 * Reverses encrypt: toByte turns the hex into bytes, the same seed-derived key decrypts them,
	 * and the bytes are decoded with the default charset. A hex string of odd length loses its
	 * last digit in toByte.
	 */
	public static String decrypt(String seed, String encrypted)
			throws Exception {
		byte[] rawKey = getRawKey(seed.getBytes());
		byte[] enc = toByte(encrypted);
		byte[] result = decrypt(rawKey, enc);
		return new String(result);
	}

	/**
	 * Seeds a SHA1PRNG SecureRandom with the seed bytes and lets an AES KeyGenerator draw a
	 * 256-bit key from it. encrypt and decrypt call this separately, so they agree only if the
	 * same seed gives the same key bytes from this generator.
	 */
	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
	    SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
	    sr.setSeed(seed);
	    kgen.init(256, sr);
	    SecretKey skey = kgen.generateKey();
	    byte[] raw = skey.getEncoded();
	    return raw;
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    // The IV is built here exactly as in decrypt, a fresh array of getBlockSize() bytes (16
	    // for AES), so the two methods stay paired.
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
	    byte[] encrypted = cipher.doFinal(clear);
	    return encrypted;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted)throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
	    byte[] decrypted = cipher.doFinal(encrypted);
	    return decrypted;
	}

	/**
	 * Hex of the default-charset bytes of txt, and fromHex reverses it; for example "A" becomes
	 * "41".
	 */
	public static String toHex(String txt) {
	    return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
	    return new String(toByte(hex));
	}

	/**
	 * Reads two hex digits per output byte. length/2 rounds down, so a trailing odd digit is
	 * dropped, and a pair that is not hex throws NumberFormatException. Example: "7F80" gives 0x7F
	 * and then 128, which byteValue wraps to -128.
	 */
	public static byte[] toByte(String hexString) {
	    int len = hexString.length()/2;
	    byte[] result = new byte[len];
	    for (int i = 0; i < len; i++)
	        result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
	    return result;
	}

	/**
	 * A null array gives an empty string; otherwise appendHex writes two uppercase digits per
	 * byte.
	 */
	public static String toHex(byte[] buf) {
	    if (buf == null)
	        return "";
	    StringBuffer result = new StringBuffer(2*buf.length);
	    for (int i = 0; i < buf.length; i++) {
	        appendHex(result, buf[i]);
	    }
	    return result.toString();
	}
	private final static String HEX = "0123456789ABCDEF";
	private static void appendHex(StringBuffer sb, byte b) {
	    // The right shift keeps the sign, so the high nibble also needs the 0x0f mask: byte -1
	    // shifts to -1, the mask gives 15, and the result is "FF".
	    sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}
	/**
	 * Joins the ten fields in argument order, each followed by ";" except the last, which is
	 * followed by CRLF; a null argument appears as the text "null".
	 */
	public static String formatLog(String time, String feedback,String localAp, String wiFiinUrl,
	        String wiFiinAc, String wiFiinResult, String userPhone,
	        String cmccAc, String cmccResult, String wispr){
	StringBuffer logBuf = new StringBuffer();
	logBuf.append(time+";").append(feedback+";");
	logBuf.append(localAp+";").append(wiFiinUrl+";");
	logBuf.append(wiFiinAc+";").append(wiFiinResult+";");
	logBuf.append(userPhone+";").append(cmccAc+";");
	logBuf.append(cmccResult+";").append(wispr+"\r\n");
	return logBuf.toString();
	}
	/**
	 * 上报共享热点的上网检测结果: the event carries the hotspot's ssid and type and the result
	 * (1 online, 0 not), with the other properties given, and goes to the server with the events
	 * stored before it.
	 */
	public static void uploadShareDreamEvent(Context context, String event, String ssid, String wifitype, int result,
			Map<String, Object> props) {
		// The caller's props are copied first, so ssid, wifitype and result overwrite any entries
		// of the same name; the caller's map itself is not changed.
		Map<String, Object> desc = new HashMap<String, Object>();
		if (props != null) {
			desc.putAll(props);
		}
		desc.put("ssid", ssid);
		desc.put("wifitype", wifitype);
		desc.put("result", result);
		EventUtils.saveEvent(context, event, desc);
	}
	/**
	 * copy w.db from /assets to Const.dbPath if it does not exist yet
	 * @param context
	 */
	public static void copyDbFile(final Context context){
		File f = new File(Const.dbPath);
		// The existence check runs on the caller's thread and the copy on a new thread, so the
		// file may still be missing or incomplete when this method returns.
		if(f.exists()) return;
		final File dbFile = f;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				dbFile.getParentFile().mkdirs();
				InputStream inputStream = null;
				OutputStream outputStream = null;
				try {
					inputStream = context.getAssets().open("w.db");
					outputStream = new FileOutputStream(dbFile);
					byte[] buff = new byte[8192];
					int len = -1;
					while((len = inputStream.read(buff, 0, buff.length)) != -1){
						outputStream.write(buff, 0, len);
					}
					outputStream.close();
					inputStream.close();
					
				} catch (IOException e) {
					e.printStackTrace();
					closeQuietly(outputStream);
					// On a read or write error the partial file is deleted, so the exists check on
					// the next call does not mistake it for a finished copy.
					dbFile.delete();
				} finally {
					// Closes the input stream on both paths; on success it was already closed
					// above.
					closeQuietly(inputStream);
				}
			}
		}).start();
		
	}

	/**
	 * date to long
	 * @param date 
	 * @return
	 */
	public static long dateConvert2long(String date,String formate){
		// Parses with the default locale and time zone. Text that cannot be parsed prints the
		// error and returns 0, which callers cannot tell apart from the epoch itself.
		SimpleDateFormat sdf = new SimpleDateFormat(formate);
		long millSecond = 0; 
		try {
			millSecond = sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millSecond;
	}
	/**
	 * date format 
	 * @param time
	 * @return time with formate
	 */
	public static String getFormatStrDate(long time,String formate){
		// A new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe. The output uses the device's default time zone and locale.
		SimpleDateFormat sfd = new SimpleDateFormat(formate,Locale.getDefault());
		String date = sfd.format(new Date(time));
		return date;
	}
	/**
	 * DecimalFormat
	 * @param time
	 * @param formate
	 * @return
	 */
	public static String getDecimalFormatNum(float time,String formate){
		// Formats the float with the pattern; for example 3.14159f with "0.00" gives "3.14".
		// Locale symbols apply, so the decimal separator can be a comma.
		DecimalFormat df = new DecimalFormat(formate);
		String data = df.format(time);
		return data;
	}
	/**
	 * True only when the time falls on the current calendar day in the default time zone, compared
	 * by year, month and day of month. Zero or negative input is false, so an unset preference
	 * read with default 0 in initAppWallALiPayBtns always leads to a fetch.
	 */
	public static boolean isToday(long millisecond){
		boolean today = false;
		if (millisecond <= 0)
			return today;
		
		Date dateObj;
		try {
			dateObj = new Date(millisecond);
			Date currentDateObj = new Date();
			today=dateObj.getYear()==currentDateObj.getYear()
					&& dateObj.getMonth()==currentDateObj.getMonth()
						&& dateObj.getDate()==currentDateObj.getDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return today;
	}
	/**
	 * whether millisecond + afterTime has not passed yet
	 * @param millisecond
	 * @param afterTime
	 * @return
	 */
	public static boolean isToday(long millisecond,long afterTime){
		// True while millisecond + afterTime is at or after the current time. Example: 1000 and
		// 500 give true only while the clock reads at most 1500. A non-positive millisecond gives
		// false whatever afterTime is.
		if (millisecond <= 0)
			return false;
		
		try {
			if((millisecond += afterTime) >= System.currentTimeMillis()){
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetAvailable(Context context){
		// Looks only at the active network, and no active network gives false. isAvailable reports
		// that connectivity is possible, not that a connection is up.
		boolean netAvail = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if(netInfo != null){
			netAvail = netInfo.isAvailable();
		}
		return netAvail;
	}
	/**
	 * GET请求，返回服务器的回应；连不上时返回网络错误的状态 {"statuscode":600}
	 * @param url
	 * @return
	 */
	public static String getSystemService(String url) {
		// Sends a GET with 10-second connect and read timeouts, reads the whole body and decodes
		// it as UTF-8. Any IOException, including a timeout or an error status that makes
		// getInputStream throw, is logged and turned into the fixed status 600 reply, so callers
		// check that code instead of catching.
		try {
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// The loop ends when read returns -1 at end of stream, or 0.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(tag, "getSystemService " + url + " : " + e);
			return "{\"statuscode\":600}";
		}
	}

	/** 服务器回应出错时的提示 */
	public static final ErrorMessage ERROR_404 = new ErrorMessage("服务器开小差了，请稍后再试");

	/**
	 * Immutable holder for a user-facing message. Its constructor is package-private, so only this
	 * package creates instances such as ERROR_404.
	 */
	public static class ErrorMessage {
		private final String errorMessage;

		ErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
	}
	/**
	 * 将下载的资源保存到本地
	 * @param path
	 * @param inputSream
	 */
	public static void saveToFile(String path, InputStream inputSream){
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			// Parent folders are created only when the target does not exist yet; an existing file
			// is overwritten.
			if(!file.exists()){
				file.getParentFile().mkdirs();
			}
			bis = new BufferedInputStream(inputSream);
			byte[] bytes = new byte[1024];
			int len = -1;
			fos = new FileOutputStream(path);
			while((len = bis.read(bytes)) != -1){
				fos.write(bytes, 0, len);
			}
			fos.close();
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An error while copying closes and deletes the partial file. A FileNotFoundException
			// comes from opening, so no file was written and none is deleted.
			if (fos != null) {
				closeQuietly(fos);
				new File(path).delete();
			}
		} finally {
			// Closing the BufferedInputStream also closes the caller's stream it wraps, on every
			// path.
			closeQuietly(bis);
		}
	}
	/**
	 * Ignores null. Close errors are printed, not thrown, so cleanup cannot hide the failure that
	 * led to it.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * Casts each char straight to a byte and keeps only its low 8 bits, so it agrees with getMD5
     * only for text whose characters stay below 256 and match the default charset. The output is
     * 32 lowercase hex digits, zero-padded, so byte 0x0A becomes "0a". It returns "" if MD5 is
     * unavailable.
     */
    public static String str2md5(String value) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
        	e.printStackTrace();
            return "";
        }
        char[] charArray = value.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];
        byte[] md5Bytes = md.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
                int val = md5Bytes[i] & 0xff;
                if (val < 16)
                        hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
        }
        value = hexValue.toString();
        return value;
	}
    /**
     * 加密
     * 
     * @param s
     * @return
     */
    public static String getEncryptor(String s) {
    	// Logs only the input length (0 for null) but the full result. Encryption is done by the
    	// native JNI instance; any exception is logged and "" is returned.
    	Log.e(tag, "加密前的数据：" + (s == null ? 0 : s.length()));
        String result = "";
        try {
            result = JNI.getInstance().getEncrypt(s);
            Log.e(tag, "加密后的数据："+result);
        } catch (Exception e) {
        	Log.e(tag, e.toString());
        }
        return result;
    }
    /**
     * 解密
     * @param s
     * @return
     */
    public static String getEncryptordec(String s) {
        // Decryption is done by the native JNI instance; on any exception the result is "", and
        // getFirstAccount passes that on to JSON parsing.
        String result = "";
        try {
            result = JNI.getInstance().getDecrypt(s);
        } catch (Exception e) {
        	Log.e(tag, e.toString());
        }
        return result;
    }
	/**
	 * Walks the server reply map. "sumCount" is copied as it is. A value starting with "[" is
	 * parsed as a JSON array, and each element is decoded to beanListClasss and added to one
	 * shared list stored under "beanList". A value starting with "{" is decoded to beanClass under
	 * "bean". Everything else is copied under its own key. Two array-valued keys therefore merge
	 * into one list, the array's own key is not kept, an empty array adds nothing, and a null
	 * class leaves that value copied as text.
	 */
	public static <T1, T2>Map<String, Object> getBeanMap(Map<String, String> return_map, Class<T1> beanListClasss, Class<T2> beanClass){
		 Map<String, Object> returnMap = new HashMap<String, Object>();
    	 List<T1> beanList = new ArrayList<T1>();
    	 Gson gson = new Gson();
    	 for(String key : return_map.keySet()) {
    		 if("sumCount".equals(key)) {
    			 returnMap.put(key, return_map.get(key));
    		 } else if(return_map.get(key) != null && !"".equals(return_map.get(key)) && beanListClasss != null && return_map.get(key).startsWith("[")) {
    			 JSONArray jsonArr = (JSONArray)JSONValue.parse(return_map.get(key));
    			 if(jsonArr.size() > 0) {
    				 for(int i = 0; i < jsonArr.size(); i++) {
    					 // json-simple gives back maps and lists, so Gson first writes each
    					 // element as JSON text and then binds that text to the target class.
    					 beanList.add(gson.fromJson(gson.toJson(jsonArr.get(i)), beanListClasss));
    				 }
    				 returnMap.put("beanList", beanList);
    			 }
    		 } else if (return_map.get(key) != null && !"".equals(return_map.get(key)) && beanClass != null && return_map.get(key).startsWith("{")) {
					returnMap.put("bean", gson.fromJson(return_map.get(key), beanClass));
    		 } else {
    			 returnMap.put(key, return_map.get(key));
    		 }
    	 }
    	 return returnMap;
	}
	public static int getWidth(Context activity) {
		// Width of the default display in pixels; any Context with a window service works.
		return ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
	/**
	 * Adding 0.5 before truncating rounds positive values to the nearest pixel: 11 dp at density
	 * 1.5 gives 16.5 + 0.5 = 17. Negative values truncate toward zero instead.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Same rounding in the other direction: 17 px at density 1.5 gives 11.33 + 0.5, which
	 * truncates to 11.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * 升级程序提示
	 * @param context
	 * @param url
	 */
	public static void showUpdateAppDialog(final Context context, final String url, String msg) {
		// The dialog cannot be dismissed by back or outside touch. OK opens url with ACTION_VIEW
		// and prints any failure, such as no app handling it; Cancel only closes. The context must
		// be able to show a dialog, such as an Activity.
		new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.info_updateapp)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton(R.string.str_cancel, null)
				.setCancelable(false).create().show();
	}
	/**
	 * 退出客户端：关闭这个界面所在任务里的所有界面
	 * @param activity
	 */
	public static void exitClient(android.app.Activity activity) {
		// Finishes this activity and those below it in the task with the same affinity; requires
		// API level 16 or later.
		activity.finishAffinity();
	}
	/**
	 * 从服务端获取模块开关信息（每天一次）
	 * @param context
	 */
	public static void initAppWallALiPayBtns(final Context context) {
		//判断是否是当天时间
		final long millis = Utils.getPreferenceLong(context, "dailyModuble", 0);
		// The time is stored only by saveResult on a status-1 reply, so a failed or rejected fetch
		// is tried again on the next call the same day.
		boolean isToday = Utils.isToday(millis);
		if(!isToday) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//初始化发送服务端的数据
						Map<String, Object> dataMap = new HashMap<String, Object>();
						// Channel code comes from manifest metadata, with the given default when
						// it is missing.
						dataMap.put("promoPlatformCode", AppInfoUtils.getMetaValue(context, "UMENG_CHANNEL", 100009999));
						dataMap.put("os", 0);
						dataMap.put("clientVersion", AppInfoUtils.getAppVersion(context));
						dataMap.put("time", DeviceInfoUtils.getSystemTime());
						//获取服务端数据
						ServerConnect serverConnect = new ServerConnect();
						Map<String, String> return_map = serverConnect.clientModules(dataMap);
						if (return_map != null && return_map.containsKey("status")) {
							// A status that is not numeric throws here; the catch below then skips
							// saving.
							int status = Integer.parseInt(return_map.get("status"));
							saveResult(context, status, return_map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Log.e(tag, "时间是今天，不执行获取模块控制信息的接口");
		}
	}
	/**
	 * 保存结果
	 * @param context
	 * @param status
	 * @param return_map
	 */
	private static void saveResult(Context context, int status, Map<String, String> return_map) {
		// Only status 1 acts. The "open" value is array-like text, and brackets and quotes are
		// stripped before splitting on commas. Example: ["appwall","goods"] becomes
		// "appwall,goods", so appwall = 1 and vip = 1. trim applies only to the whole string, so
		// an entry after ", " keeps its leading space and fails the exact matches.
		switch (status) {
		case 1:
			//开启模块和关闭模块
			Utils.setPreferenceLong(context, "dailyModuble", System.currentTimeMillis());
			int appwall = 0;
			int vip = 0;
			boolean adsImage = false;
			boolean discovery = false;
			boolean ine = false;
			StringBuffer crackCmsStr = new StringBuffer();
			if (return_map.get("open") != null) {
				String[] openModules = return_map.get("open").replace("[", "").replace("]", "").replace("\"", "").trim().split(",");
				for (String openModule : openModules) {
					if("appwall".equals(openModule)) {
						appwall = 1;
					} else if(!"freeGate".equals(openModule) && !"pay".equals(openModule)
							&& !"appflat.exchange".equals(openModule) && !"appflat.punchbox".equals(openModule)
							&& !"goods.gainPoints".equals(openModule)) {
						if("goods".equals(openModule)) {
							vip = 1;
						} else if("appflat.exchange.carousel".equals(openModule)) {
							adsImage = true;
						} else {
							if("discovery".equals(openModule)) {
								discovery = true;
							} else if("crack".equals(openModule)) {
								Utils.setPreferenceBoolean(context, "crack", true);
							} else if(openModule.contains("crack.disable")) {
								// Each matching entry is lower-cased, stripped of spaces and ended
								// with "|", so every name in the stored string is terminated.
								crackCmsStr.append(openModule.toLowerCase().replace(" ", "")).append("|");
							}
							if("INE".equals(openModule)){
								ine = true;
							}
						}
					}
				}
				// INE and disableCrackModel are written only when "open" is present; otherwise
				// their earlier values remain. A list without disable entries stores "". The
				// "crack" preference is only ever set to true here.
				Utils.saveBoolean(context, "INE", ine);
				Utils.setPreferenceString(context, "disableCrackModel", crackCmsStr.toString());
			}
			//开启和关闭逻辑
			if(appwall  == 0) {
				// These flags go to the database store, but "key_discovery" goes to preferences,
				// so readers must query the matching store. With no "open" list, the appwall, vip
				// and carousel flags are stored false and "key_discovery" is set false.
				Utils.saveBoolean(context, "isAppWallOpened", false);
			} else {
				Utils.saveBoolean(context, "isAppWallOpened", true);
			}
			if (vip == 0) {
				Utils.saveBoolean(context, "isOpenVipPage", false);
			} else {
				Utils.saveBoolean(context, "isOpenVipPage", true);
			}
			Log.i(tag, "banner广告的开关：" + adsImage);
			Utils.saveBoolean(context, "key_homepagecarousel",adsImage);
			Utils.setPreferenceBoolean(context, "key_discovery", discovery);
			Log.i(tag, "发送模块控制广播");
			// Broadcast after every write, so receivers read the new values.
			context.sendBroadcast(new Intent("com.evtatix.MODULE_CHANGED"));
			LogInDataUtils.getAppFlat(context);
			break;

		default:
			break;
		}
	}
	/**
	 * Returns one of two fixed ids: channelCode 0 gives the first, any other value the second.
	 */
	public static String getEasouPublisherId(int channelCode) {
		String publisherId  = "6326_366";
		if (channelCode == 0) {
			publisherId = "6326_366";
		} else {
			publisherId = "6326_367";
		}
		return publisherId;
	}
	/**
	 * 获取默认词库
	 * @return 
	 */
	public static String getDefultWordbook() {
		// JSON object text mapping Chinese province-level region names to two-letter lowercase
		// codes; callers parse it themselves.
		String wordbook = "{\"北京\":\"bj\",\"重庆\":\"cq\",\"新疆\":\"xj\",\"广东\":\"gd\",\"天津\":\"tj\",\"浙江\":\"zj\",\"澳门\":\"am\",\"广西\":\"gx\",\"内蒙古\":\"nm\""
				+ ",\"宁夏\":\"nx\",\"江西\":\"jx\",\"安徽\":\"ah\",\"贵州\":\"gz\",\"陕西\":\"sn\",\"辽宁\":\"ln\",\"山西\":\"sx\",\"青海\":\"qh\",\"四川\":\"sc\",\"江苏\":\"js\",\"河北\":\"he\""
				+ ",\"西藏\":\"xz\",\"福建\":\"fj\",\"吉林\":\"jl\",\"上海\":\"sh\",\"海南\":\"hi\",\"湖北\":\"hb\",\"云南\":\"yn\",\"湖南\":\"hn\",\"甘肃\":\"gs\",\"山东\":\"sd\",\"河南\":\"ha\",\"黑龙江\":\"hl\"}";
		return wordbook;
	}
	public static void saveString(Context context,String key,String value){
		// Like every database helper below, opens a new DBUtils on Const.dbPath. This store is
		// separate from the preference methods, so a key saved here is not seen by
		// getPreferenceString.
		DBUtils db = new DBUtils(context, Const.dbPath);
		db.saveString(key, value);
	}
	public static String queryString(Context context,String key){
		DBUtils db = new DBUtils(context, Const.dbPath);
		return db.queryString(key);
	}
	public static void deleteString(Context context,String key){
		DBUtils db = new DBUtils(context, Const.dbPath);
		db.deleteString(key);
	}

	public static void deleteInt(Context context, String key) {
		DBUtils db = new DBUtils(context, Const.dbPath);
		db.deleteInt(key);
	}

	public static void deleteBoolean(Context context, String key) {
		DBUtils db = new DBUtils(context, Const.dbPath);
		db.deleteBoolean(key);
	}

	public static void saveBoolean(Context context, String key, boolean value ){
		DBUtils db = new DBUtils(context, Const.dbPath);
		db.saveBoolean(key, value);
		
	}
	public static boolean queryBoolean(Context context, String key){
		DBUtils db = new DBUtils(context, Const.dbPath);
		return db.queryBoolean(key);
	}
	public static void saveLong(Context context, String key, long value ){
		DBUtils db = new DBUtils(context, Const.dbPath);
		db.saveLong(key, value);

	}
	public static long queryLong(Context context, String key){
		DBUtils db = new DBUtils(context, Const.dbPath);
		return db.queryLong(key);
	}
	public static void saveInt(Context context, String key, int value ){
		DBUtils db = new DBUtils(context, Const.dbPath);
		db.saveInt(key, value);

	}
	public static int queryInt(Context context, String key){
		DBUtils db = new DBUtils(context, Const.dbPath);
		return db.queryInt(key);
	}
	/**
	 * Hashes the default-charset bytes and returns lowercase hex. It returns null, not "" as
	 * str2md5 does, when MD5 is unavailable.
	 */
	public static String getMD5(String pwd){
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] byteData = md.digest(pwd.getBytes());
			result = byteArrayToHexString(byteData);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		// Moves the signed byte into 0–255, then writes two digits: -1 becomes 255, which gives
		// "ff", and 10 gives "0a", so the output always has two digits.
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return Integer.toString(d1, 16) + Integer.toString(d2, 16);
	}
	/**
	 * 获取boolean类型的SharedPreferences值
	 * @param context 当前活动的上下文
	 * @param key 需要获取值的key
	 * @param defValue 默认的布尔值
	 * @return boolean值
	 */
	public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
		boolean prefer = false;
		// All preference helpers share one private file. If reading throws, for example when the
		// key holds another type, the getters return false, 0 or null rather than defValue.
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifiin_share", Context.MODE_PRIVATE);
		try {
			prefer = sharedPreferences.getBoolean(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefer;
	}
	/**
	 * 设置boolean类型的SharedPreferences值
	 * @param context 当前活动的上下文
	 * @param key 需要获取值的key
	 * @param value 布尔值
	 */
	public static void setPreferenceBoolean(Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifiin_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so the value is on disk when this returns; the other
		// setters do the same.
		editor.commit();
	}
	/**
	 * * 获取long类型的SharedPreferences值
	 * @param context 当前活动的上下文
	 * @param key	需要获取值的key
	 * @param defValue 默认的long值
	 * @return long值
	 */
	public static long getPreferenceLong(Context context, String key, long defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifiin_share", Context.MODE_PRIVATE);
		long prefer = 0;
		try {
			// A key stored with another type makes getLong throw, and the result is then 0, not
			// defValue.
			prefer = sharedPreferences.getLong(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefer;
	}
	/**
	 * 设置long类型的SharedPreferences值
	 * @param context 当前活动的上下文
	 * @param key 需要获取值的key
	 * @param value long值
	 */
	public static void setPreferenceLong(Context context, String key, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifiin_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	/**
	 * 设置int类型的SharedPreferences值
	 * @param context 当前活动的上下文
	 * @param key	需要获取值的key
	 * @param value	int值
	 */
	public static void setPreferenceInt(Context context, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifiin_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	/**
	 * 获取int类型的SharedPreferences值
	 * @param context 当前活动的上下文
	 * @param key	需要获取值的key
	 * @param defValue 默认的整数值
	 * @return int值
	 */
	public static int getPreferenceInt(Context context, String key, int defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifiin_share", Context.MODE_PRIVATE);
		int prefer = 0;
		try {
			prefer = sharedPreferences.getInt(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefer;
	}
	/**
	 * 获取String类型的SharedPreferences值
	 * @param context 当前活动的上下文
	 * @param key	需要获取值的key
	 * @param defValue 默认的字符串值
	 * @return String值
	 */
	public static String getPreferenceString(Context context, String key, String defValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifiin_share", Context.MODE_PRIVATE);
		String prefer = null;
		try {
			// Returns null, not defValue, if the read throws.
			prefer = sharedPreferences.getString(key, defValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefer;
	}
	/**
	 * 设置string类型的SharedPreferences值
	 * @param context 当前活动的上下文
	 * @param key	需要获取值的key
	 * @param value	String值
	 */
	public static void setPreferenceString(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifiin_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * 删除默认文件中的键
	 * @param context
	 * @param key
	 */
	public static void removePreference(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("wifiin_share", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();
	}
	public static void saveBDLocation(Context context, BDLocation bdLocation){
		// Saves only when the location exists and at least one address field is non-null;
		// coordinates alone are not enough, and such a fix keeps the previous stored address.
		if(bdLocation != null && (bdLocation.getProvince() != null
				|| bdLocation.getDistrict() != null
				|| bdLocation.getCity() != null
				|| bdLocation.getStreet() != null
				|| bdLocation.getStreetNumber() != null
				)) {
			Address address = new Address();
			address.setLongitude(bdLocation.getLongitude());
			address.setLatitude(bdLocation.getLatitude());
			address.setProvince(bdLocation.getProvince());
			address.setDistrict(bdLocation.getDistrict());
			address.setCity(bdLocation.getCity());
			address.setStreet(bdLocation.getStreet());
			address.setStreetNumber(bdLocation.getStreetNumber());
			Utils.setPreferenceString(context, "bd_location_address", WifiinJsonUtils.ObjToJson(address));

		}
	}
	/**
	 * Never returns null: when nothing is stored, the value is empty, or parsing yields null, a
	 * new empty Address is returned.
	 */
	public static Address getBDLocation(Context context) {
		Address address = null;
		String addressStr = Utils.getPreferenceString(context, "bd_location_address", "");
		if(addressStr != null && !"".equals(addressStr)) {
			address = WifiinJsonUtils.JsonToObj(addressStr, Address.class);
			if(address != null) {
				return address;
			} else {
				address = new Address();
			}
		} else {
			address = new Address();
		}
		return address;
	}
    /**
     * Looks up the saved profile by SSID and removes it by networkId; a null context or no match
     * does nothing, and the removal result is not checked.
     */
    public static void removeSsid(Context mContext,String ssid){
        if(mContext != null){

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration config =isExsits(ssid,wifiManager);
            if(config!=null){
            	Log.i(tag, "removeSsid:"+config.SSID);
                wifiManager.removeNetwork(config.networkId);
            }
        }

    }
    /**
     * Saved profiles keep their SSID in double quotes, so the name is wrapped before comparing.
     * The first match is returned; no list or any exception gives null.
     */
    private static WifiConfiguration isExsits(String SSID,WifiManager wifiManager) {
		try {
			 List<WifiConfiguration> existingConfigs =wifiManager.getConfiguredNetworks();

			if(existingConfigs!=null){
				for (WifiConfiguration existingConfig : existingConfigs) {
				    if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
				      return existingConfig;
				    }
				  }
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	    return null;
	}
   /**
    * Logged in means a positive cached user id and a stored phone of exactly 11 characters.
    */
   public static boolean isLogin(Context context) {
	   return Cache.getInstance().getUserId(context) > 0
			   && StatusData.getInstance(context).getPHONE() != null
			   && StatusData.getInstance(context).getPHONE().length() == 11;
   }

    /**
     * 上传短信手机号码
     */
   public static void uploadSmsPhone(final Context context) {
	   // "key_upload_sms" serves as an in-flight flag. It is cleared before the thread starts and
	   // set again after the reply, so overlapping calls do not send the pending number twice.
	   // Only an 11-character pending number stored in the database is sent.
	   if (isLogin(context)) {
		   boolean isUploadSms = Utils.getPreferenceBoolean(context, "key_upload_sms", true);
		   Log.d(tag, "============执行了isUploadSms============");
		   final String tempstr = Utils.queryString(context, "key_smsphoneloc");
		   if (tempstr != null && tempstr.length() == 11 && isUploadSms) {
			   Log.d(tag, "============有要上传的手机号============");
			   Utils.setPreferenceBoolean(context, "key_upload_sms", false);
			   final Map<String, Object> params = new HashMap<String, Object>();
			   params.put("userId", Cache.getInstance().getUserId(context));
			   params.put("token", Cache.getInstance().getToken(context));
			   params.put("smsPhone", tempstr);
			   params.put("time", DeviceInfoUtils.getSystemTime());
			   new Thread(new Runnable() {
				   @Override
				   public void run() {
					   ServerConnect serverConnect = new ServerConnect();
					   ServiceData serviceData = serverConnect.changeSmsPhone(params);
					   if (serviceData != null) {
						   Log.d(tag, "上传手机号返回的结果 === " + serviceData.getStatus());
						   // Status 1 moves the pending number to "key_smsphone" and clears it.
						   // Status -134 only clears it, and -5 clears the login data. Any other
						   // status, or no reply, keeps the pending number for a later call.
						   switch (serviceData.getStatus()) {
						   case 1:
							   Utils.saveString(context, "key_smsphone", tempstr);
							   Utils.saveString(context, "key_smsphoneloc", "");
							   break;
						   case -5:
							   Log.e(tag, "WiFiinUIActivity ---> uploadSmsPhone() ---> changeSmsCode 中接口返回-5");
							   LogInDataUtils.clearLoginUserInfo(context);
							   break;
						   case -134:
							   Utils.saveString(context, "key_smsphoneloc", "");
							   break;
						   default:
							   break;
						   }
					   }
					   // Set again whatever the reply was, so the next call may send again.
					   Utils.setPreferenceBoolean(context, "key_upload_sms", true);
				   }
			   }).start();
		   }
	   }
   }
	/**
	 * Finds the saved profile the same way as removeSsid, but disables it by networkId instead of
	 * removing it.
	 */
	public static void disableNetwork(Context mContext, String ssid) {
		if(mContext != null){

			WifiManager wifimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiConfiguration tempConfig =isExsits(ssid,wifimanager);
			if(tempConfig!=null){
				Log.i(tag, "禁用的热点:"+tempConfig.SSID);
				wifimanager.disableNetwork(tempConfig.networkId);
			}
		}
	}

	/**
	 * 加载签到说明图片
	 */
	public static void loadCheckInImage() {
		// Fetches a fixed image through the shared ImageLoader, which must already be initialized.
		// When loading completes, any old file at Const.checkInImagePath is deleted and the bitmap
		// is written there as PNG.
		ImageLoader.getInstance().loadImage("http://ws.app.example/images/android/Sign_Rule.png", new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				File checkIn = new File(Const.checkInImagePath);
				if (checkIn.exists() && checkIn.isFile()) {
					// A failed delete is only logged; the write below still proceeds and
					// overwrites the file from the start.
					boolean delete = checkIn.delete();
					if (delete) {
						Log.i(tag, "删除旧的签到图片 === 成功");
					} else {
						Log.e(tag, "删除旧的签到图片 === 失败");
					}
				}
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(checkIn);
					// The quality value 100 has no effect on PNG, which is lossless.
					loadedImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					fileOutputStream.flush();
					fileOutputStream.close();
					Log.i(tag, "请求签到说明图片并保存成功");
				} catch (IOException e) {
					Log.e(tag, "请求签到说明图片异常了！！");
					e.printStackTrace();
				}
			}
		});
	}
}
