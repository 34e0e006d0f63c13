/*
 * Serves per-user network traffic records: each query checks SdkUtils.isSdkReady, reads a positive
 * user id stored under "KEY_USERID" in preferences, turns a month or day string into zero-padded
 * day or hour keys, and passes them to a new AppDatabase. Queries return null when the SDK is not
 * ready or no user id is stored, so callers must check for null. Private helpers build the key
 * strings, "yyyy-MM-dd" per day and "yyyy-MM-dd-HH" per hour. Two test methods fill the database
 * with random byte counts for given user ids.
 */
package com.evtatix.inesdk;

import android.content.Context;

import com.evtatix.inesdk.database.AppDatabase;
import com.evtatix.inesdk.iniResolve.IniParser;
import com.evtatix.inesdk.iniResolve.IniRuleBuilder;
import com.evtatix.inesdk.sdkEntity.AppFlowRecord;
import com.evtatix.inesdk.sdkEntity.FlowData;
import com.evtatix.inesdk.utils.Logger;
import com.evtatix.inesdk.utils.PrefUtils;
import com.evtatix.inesdk.utils.SdkUtils;
import com.evtatix.inesdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class PartnerFuncation {

	private static String logTag = "PartnerFuncation";

	/**
	 * 获取手机INE连接之后某月每天的流量使用记录
	 * 
	 * @param key
	 *            服务商提供的KEY
	 * @param yearMonth
	 *            格式如:2016-06
	 * @return List<FlowData>
	 * @throws NumberFormatException
	 */
	public static List<FlowData> queryFlowRecordForMonth(Context context, String key, String yearMonth) {
		// Returns null rather than an empty list, so callers must tell "not ready" apart from "no
		// records".
		if (SdkUtils.isSdkReady(context) == false) {
			return null;
		}
		// Default 0 means no user has been stored; only a positive id reaches the database.
		int userId = PrefUtils.getInt(context, "KEY_USERID", 0);
		if (userId > 0) {
			// For "2016-06" this yields 30 keys, "2016-06-01" through "2016-06-30".
			List<String> days = buildDaysOfMonth(yearMonth);
			return new AppDatabase(context).queryFlowForDays(userId, days);
		}
		return null;
	}

	/**
	 * Reads the month from the text after the last dash and picks 31, 30 or 28/29 days. A month
	 * outside 1 to 12 matches no branch and gives an empty list. A non-numeric month throws
	 * NumberFormatException.
	 */
	private static List<String> buildDaysOfMonth(String yearMonth) {
		List<String> days = new ArrayList<String>();
		Integer month = Integer.valueOf(yearMonth.substring(yearMonth.lastIndexOf("-") + 1));
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
			for (int day = 1; day <= 31; day++) {
				// Days below 10 get a leading zero so every key has the same two-digit day.
				if (day < 10) {
					days.add(yearMonth + "-0" + day);
				} else {
					days.add(yearMonth + "-" + day);
				}
			}
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			for (int day = 1; day <= 30; day++) {
				if (day < 10) {
					days.add(yearMonth + "-0" + day);
				} else {
					days.add(yearMonth + "-" + day);
				}
			}
		} else if (month == 2) {
			// The year is the text before the first dash, and a year divisible by 4 gets 29 days:
			// "2016-02" gives "2016-02-01" through "2016-02-29".
			Integer year = Integer.valueOf(yearMonth.substring(0, yearMonth.indexOf("-")));
			int lastDay = 28;
			if (year % 4 == 0) {
				lastDay = 29;
			}
			for (int day = 1; day <= lastDay; day++) {
				if (day < 10) {
					days.add(yearMonth + "-0" + day);
				} else {
					days.add(yearMonth + "-" + day);
				}
			}
		}

		return days;
	}

	/**
	 * Maps each day key of the month to its 24 hour keys: "2016-06" gives 30 entries, "2016-06-05"
	 * mapping to "2016-06-05-00" through "2016-06-05-23". Being a HashMap, its iteration order is
	 * unspecified.
	 */
	private static Map<String, List<String>> buildHoursByDay(String yearMonth) {
		Map<String, List<String>> dayMap = new HashMap<>();
		Integer month = Integer.valueOf(yearMonth.substring(yearMonth.lastIndexOf("-") + 1));
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
			for (int day = 1; day <= 31; day++) {
				List<String> hoursList = new ArrayList<>();
				for (int i = 0; i < 24; i++) {
					if (day < 10) {
						// The conditional yields either the string "0"+i or the int i, and both
						// concatenate to a two-digit hour.
						hoursList.add(yearMonth + "-" + "0" + day + "-" + (i < 10 ? "0" + i : i));
					} else {
						hoursList.add(yearMonth + "-" + day + "-" + (i < 10 ? "0" + i : i));
					}
				}
				// Day keys use the same padding as buildDaysOfMonth, so both helpers produce
				// matching day strings.
				dayMap.put(yearMonth + "-" + (day >= 10 ? day : "0" + day), hoursList);
			}

		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			for (int day = 1; day <= 30; day++) {
				List<String> hoursList = new ArrayList<>();
				for (int i = 0; i < 24; i++) {
					if (day < 10) {
						hoursList.add(yearMonth + "-" + "0" + day + "-" + (i < 10 ? "0" + i : i));
					} else {
						hoursList.add(yearMonth + "-" + day + "-" + (i < 10 ? "0" + i : i));
					}
				}
				dayMap.put(yearMonth + "-" + (day >= 10 ? day : "0" + day), hoursList);
			}

		} else if (month == 2) {
			Integer year = Integer.valueOf(yearMonth.substring(0, yearMonth.indexOf("-")));
			int lastDay = 28;
			if (year % 4 == 0) {
				lastDay = 29;
			}
			for (int day = 1; day <= lastDay; day++) {
				List<String> hoursList = new ArrayList<>();
				for (int i = 0; i < 24; i++) {
					if (day < 10) {
						hoursList.add(yearMonth + "-" + "0" + day + "-" + (i < 10 ? "0" + i : i));
					} else {
						hoursList.add(yearMonth + "-" + day + "-" + (i < 10 ? "0" + i : i));
					}
				}
				dayMap.put(yearMonth + "-" + (day >= 10 ? day : "0" + day), hoursList);
			}
		}

		return dayMap;
	}

	/**
	 * 获取手机INE连接之后某个应用某一天每小时的流量使用记录
	 * 
	 * @param key
	 *            服务商提供的KEY
	 * @param packageName
	 *            应用包名
	 * @param yearMonthDay
	 *            格式如:2014-03-08
	 * @return List<AppFlowRecord>
	 * 
	 */
	public static List<AppFlowRecord> queryAppFlowRecord(Context context, String key, String packageName,
			String yearMonthDay) {
		if (SdkUtils.isSdkReady(context) == false) {
			return null;
		}
		int userId = PrefUtils.getInt(context, "KEY_USERID", 0);
		if (userId > 0) {
			// Builds 24 keys, "2014-03-08-00" through "2014-03-08-23", in the hour format
			// buildHoursByDay uses.
			String[] hours = new String[24];
			for (int i = 0; i < 24; i++) {
				if (i < 10) {
					hours[i] = yearMonthDay + "-0" + i;
				} else {
					hours[i] = yearMonthDay + "-" + i;
				}
			}
			return new AppDatabase(context).queryAppFlowForHours(userId, packageName, hours);
		}
		return null;

	}

	/**
	 * Month-level counterpart of queryAppFlowRecord, using the same day keys as
	 * queryFlowRecordForMonth but filtered to one package.
	 */
	public static List<AppFlowRecord> queryAppFlowForMounth(Context context, String key, String packageName,
			String yearMonth) {
		if (SdkUtils.isSdkReady(context) == false) {
			return null;
		}
		int userId = PrefUtils.getInt(context, "KEY_USERID", 0);
		if (userId > 0) {
			List<String> days = buildDaysOfMonth(yearMonth);
			return new AppDatabase(context).queryAppFlowForDays(userId, packageName, days);
		}
		return null;
	}

	/**
	 * 获取手机INE连接之后一组应用在时间段内的总流量
	 * 
	 * @param key
	 *            服务商提供的KEY
	 * @param packageList
	 *            应用包名列表
	 * @param startDate
	 *            起始时间
	 * @param endDate
	 *            结束时间
	 * @return Map<String, Long>
	 */
	public static Map<String, Long> queryAppTotalFlow(Context context, String key, List<String> packageList,
			String startDate, String endDate) {
		// A null or empty package list returns null before the SDK readiness check runs.
		if (packageList == null || packageList.size() <= 0) {
			return null;
		}
		if (SdkUtils.isSdkReady(context) == false) {
			return null;
		}
		int userId = PrefUtils.getInt(context, "KEY_USERID", 0);
		if (userId > 0) {
			return new AppDatabase(context).queryAppTotalFlow(userId, packageList, startDate, endDate);
		}
		return null;
	}
	
	/**
	 * 获取某一天每小时的流量使用记录
	 * 
	 * @param key
	 *            服务商提供的KEY
	 * @param day
	 *            formart:2014-03-08
	 * @return List<FlowData>
	 * 
	 */
	public static List<FlowData> queryFlowRecordForDay(Context context, String key, String day) {
		if (SdkUtils.isSdkReady(context) == false) {
			return null;
		}

		int userId = PrefUtils.getInt(context, "KEY_USERID", 0);
		if (userId > 0) {
			// Same 24 hour keys as in queryAppFlowRecord, here for totals across all apps.
			String[] hours = new String[24];
			for (int i = 0; i < 24; i++) {
				if (i < 10) {
					hours[i] = day + "-0" + i;
				} else {
					hours[i] = day + "-" + i;
				}
			}
			return new AppDatabase(context).queryFlowForHours(userId, hours);
		}
		return null;
	}

	/**
	 * 解析规则文件，没有规则时返回 null
	 * 
	 * @param context
	 * @param fileName
	 * @return 规则内容
	 */
	public static String creatRuleFile(Context context, String fileName) {
		IniRuleBuilder irb = IniParser.parseFile(fileName);
		// Returns null when the parser gives nothing or the builder's flusRuleList is empty;
		// otherwise the builder's toString text.
		if (irb == null || irb.flusRuleList.size() <= 0) {
			return null;
		} else {
			return irb.toString();
		}

	}

	/**
	 * 获取手机INE连接之后的全部应用流量使用记录
	 * 
	 * @param key
	 *            服务商提供的KEY
	 * @param date
	 *            查询的日期
	 * @return List<String>
	 * 
	 */
	public static List<String> queryAllAppFlow(Context context, String key, String date) {
		// Unlike the other queries, there is no user-id check here; key and date go straight to
		// the database query.
		if (SdkUtils.isSdkReady(context)) {
			AppDatabase db = new AppDatabase(context);
			return db.queryAllAppFlow(key, date);
		}
		return null;
	}

	/**
	 * 设置应用流量记录数据入库 , 由开发者自行创建,流量值用于测试
	 */
	public static void testSaveAppFlow(Context context, int userId) {
		// The TreeMap keeps date keys in ascending order when saveAppFlow iterates them.
		Map<String, Map<String, AppFlowRecord>> testAppFlowMap = new TreeMap<String, Map<String, AppFlowRecord>>(); // 对键进行排序
		AppFlowRecord f = null;
		Map<String, AppFlowRecord> flowDataMap = null;
		// 初始化10天的，每天5个应用的随机流量数据(时间、包名及流量)
		String date = TimeUtils.getCurrentDate();
		for (int i = 0; i < 10; i++) {
			// A new map per date, so days never share AppFlowRecord objects.
			flowDataMap = new HashMap<String, AppFlowRecord>();
			f = new AppFlowRecord();
			f.setPackageName("com.tencent.mm");
			f.setTime(date);
			f.setMobileUp(randomFlowBytes());
			f.setMobileDown(randomFlowBytes());
			f.setWifiUp(randomFlowBytes());
			f.setWifiDown(randomFlowBytes());
			// Keyed by package name, so each of the five packages appears once per date.
			flowDataMap.put("com.tencent.mm", f);
			//
			f = new AppFlowRecord();
			f.setPackageName("com.jingdong.app.mall");
			f.setTime(date);
			f.setMobileUp(randomFlowBytes());
			f.setMobileDown(randomFlowBytes());
			f.setWifiUp(randomFlowBytes());
			f.setWifiDown(randomFlowBytes());
			flowDataMap.put("com.jingdong.app.mall", f);
			//
			f = new AppFlowRecord();
			f.setPackageName("com.tencent.mobileqq");
			f.setTime(date);
			f.setMobileUp(randomFlowBytes());
			f.setMobileDown(randomFlowBytes());
			f.setWifiUp(randomFlowBytes());
			f.setWifiDown(randomFlowBytes());
			flowDataMap.put("com.tencent.mobileqq", f);
			//
			f = new AppFlowRecord();
			f.setPackageName("com.tencent.qqlive");
			f.setTime(date);
			f.setMobileUp(randomFlowBytes());
			f.setMobileDown(randomFlowBytes());
			f.setWifiUp(randomFlowBytes());
			f.setWifiDown(randomFlowBytes());
			flowDataMap.put("com.tencent.qqlive", f);
			//
			f = new AppFlowRecord();
			f.setPackageName("com.budejie.www");
			f.setTime(date);
			f.setMobileUp(randomFlowBytes());
			f.setMobileDown(randomFlowBytes());
			f.setWifiUp(randomFlowBytes());
			f.setWifiDown(randomFlowBytes());
			flowDataMap.put("com.budejie.www", f);
			// Same date key on two passes would overwrite the earlier day's map, so distinct dates
			// rely on stepDate changing the value.
			testAppFlowMap.put(date, flowDataMap);

			date = SdkUtils.stepDate(date);
		}

		new AppDatabase(context).saveAppFlow(userId, testAppFlowMap);
	}

	/**
	 * A new Random per call; values fall in [0, 104857600), under 100 MiB, widened to long.
	 */
	private static long randomFlowBytes() {
		return (new Random()).nextInt(1024 * 1024 * 100);
	}

	/**
	 * 设置前8日的流量记录数据入库, 由开发者自行创建,流量值用于测试
	 * 
	 * @throws NumberFormatException
	 */
	public static void testSaveFlow(Context context, int userId) {
		// The TreeMap sorts the zero-padded hour keys as strings, which matches chronological
		// order.
		Map<String, FlowData> flowDataMap = new TreeMap<String, FlowData>(); // 对键进行排序
		// A fixed month gives 30 days of 24 hour keys regardless of today's date.
		Map<String, List<String>> dayHourMap = buildHoursByDay("2016-06");
		FlowData flowData = null;
		for (String day : dayHourMap.keySet()) {
			// substring(8) takes the two-digit day, so "2016-06-05" gives 5; days 9 to 30 are
			// skipped, leaving 8 × 24 = 192 records.
			if (Integer.valueOf(day.substring(8)) > 8) {
				continue;
			}
			List<String> l = dayHourMap.get(day);
			Logger.debug(logTag, "day=" + day + "    hoursList.size()" + l.size());
			for (String hour : l) {
				flowData = new FlowData();
				flowData.setMobileUp(randomFlowBytes());
				flowData.setMobileDown(randomFlowBytes());
				flowData.setWifiUp(randomFlowBytes());
				flowData.setWifiDown(randomFlowBytes());
				flowData.setTime(hour);
				flowData.setUserId(userId);
				// Hour strings are unique, so no record is overwritten.
				flowDataMap.put(flowData.getTime(), flowData);
			}
		}

		// All 192 records are saved for the given userId in a single call.
		new AppDatabase(context).saveFlow(userId, flowDataMap);
	}

}
