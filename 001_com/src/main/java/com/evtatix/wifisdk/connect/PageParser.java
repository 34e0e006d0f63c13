/*
 * Static helpers for portal pages. They find a form and its named inputs with Jsoup, follow a meta
 * refresh target, resolve relative links against a page URL, collect attribute values by regex,
 * and split query strings into maps. findMetaRefresh feeds the refresh target into resolveUrl; the
 * other methods work on their own. The static block fills the static fields and compiles
 * URL_PATTERN, which parseUrlParams uses.
 */
package com.evtatix.wifisdk.connect;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.wifisdk.tools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PageParser {

	final static int TYPE_ONE = 1;
	final static int TYPE_TWO = 2;
	final static int TYPE_THREE = 3;
	final static int TYPE_FOUR = 4;
	final static int TYPE_FIVE = 5;

	private static String LOG_TAG = "AuthenUtils";

	static {
		// The static block runs before the field declarations below, and since those have no
		// initializers the values set here stand. HOST_CHARS, declared final without an
		// initializer, is assigned exactly once here.
		HOST_CHARS = "a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF";
		cachedHost = null;
		cachedQuery = null;
		cachedPort = 0;
		cachedPath = null;
		cachedReferer = null;
		// Flag 2 is Pattern.CASE_INSENSITIVE. The groups are: 1 the scheme, 2 the user info, 3 the
		// host or bracketed address, 4 the port, and 5 the path with its query up to any '#'.
		URL_PATTERN = Pattern
				.compile(
						"(?:(http|https|file)\\:\\/\\/)?(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?:\\:[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)?([a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF%_-][a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF%_\\.-]*|\\[[0-9a-fA-F:\\.]+\\])?(?:\\:([0-9]*))?(\\/?[^#]*)?.*",
						2);
	}

	private static String cachedReferer;
	private static String cachedHost;
	private static int cachedPort;
	private static String cachedPath;
	private static String cachedQuery;
	private static Pattern URL_PATTERN;
	private static final String HOST_CHARS;
	
	/**
	 * Returns the first form whose searchWay attribute equals searchValue exactly, or null when no
	 * form matches. Inputs without a name are skipped, and a repeated name keeps its last value. A
	 * matching form with no inputs is returned with params never set.
	 */
	public static FormBean findFormByAttr(String page, String searchValue, String searchWay) {
		DebugLog.logDebug(LOG_TAG, "search value= " + searchValue);
		Document doc = Jsoup.parse(page);
		Elements formElement = doc.select("form");

		if (formElement != null && formElement.size() > 0) {
			Iterator<Element> elIterator = formElement.iterator();
			while (elIterator.hasNext()) {
				Element el = elIterator.next();
				String searchWayValue = el.attr(searchWay);
				DebugLog.logDebug(LOG_TAG, "searchWay=" + searchWay);
				if (searchWayValue.equals(searchValue)) {
					FormBean portalFormInfo = new FormBean();
					portalFormInfo.setAction(el.attr("action"));
					portalFormInfo.setMethod(el.attr("method"));
					DebugLog.logInfo(LOG_TAG, "action=" + portalFormInfo.getAction()
							+ "    method=" + portalFormInfo.getMethod());
					Elements inputElements = el.select("input");
					if (inputElements != null && inputElements.size() > 0) {
						Map<String, String> map = new HashMap<String, String>();
						for (Element v : inputElements) {
							String name = v.attr("name");
							String value = v.attr("value");
							if (name != null && name.length() > 0) {
								DebugLog.logDebug(LOG_TAG, "name=" + name + " value=" + value);
								map.put(name, value);
							}
						}
						portalFormInfo.setParams(map);
					}

					return portalFormInfo;
				}
			}
		}
		return null;
	}

	public static String resolveUrl(String url, String host) {
		// 无法解析Url，就直接退出
		if(url == null || url.length() <= 0 || host == null || host.length() <= 0) {
			url = null;
			return url;
		}
		String protocol = host.substring(0, host.indexOf("://") + 3);
		host = host.substring(host.indexOf("://") + 3);
		// 去除?后面内容
		if (host.contains("?")) {
			host = host.substring(0, host.indexOf("?"));
		}
		// 无法解析协议的，需要进行处理
		if (!url.startsWith("http")) {
			if (url.startsWith("/")) {
				// 绝对地址
				if (host.contains("/")) {
					url = protocol + host.substring(0, host.indexOf("/")) + url;
				} else {
					url = protocol + host + url;
				}
			} else if (url.startsWith("../")) {
				// 上级目录
				if (host.lastIndexOf("/") != -1) {
					// Cutting at the last '/' twice drops the file name and then one directory:
					// "a.com/p/q.html" becomes "a.com/p" and then "a.com".
					String tmp = host.substring(0, host.lastIndexOf("/"));
					if (tmp.lastIndexOf("/") != -1) {
						tmp = tmp.substring(0, tmp.lastIndexOf("/"));
					}
					url = protocol + tmp + url.substring(2);
				} else {
					url = protocol + host + url.substring(2);
				}
			} else if (url.startsWith("./")) {
				// 同级目录
				if (host.lastIndexOf("/") != -1) {
					url = protocol + host.substring(0, host.lastIndexOf("/"))
							+ url.substring(1);
				} else {
					url = protocol + host + url.substring(1);
				}
			} else if (url.startsWith("?")) {
				url = protocol + host + url;
			} else {
				// 默认同级目录
				if (host.lastIndexOf("/") != -1) {
					url = protocol + host.substring(0, host.lastIndexOf("/"))
							+ "/" + url;
				} else {
					url = protocol + host + "/" + url;
				}
			}
		}
		return url;
	}

	/**
	 * Collects the secondLabel value from every tagName tag in which firstLabel appears after
	 * whitespace, earlier than secondLabel, within the same tag. For example, tag "img", labels
	 * "alt" and "src" on <img alt="x" src="a.png"> yield "a.png". The arguments are inserted as
	 * raw regex, so regex metacharacters in them act as regex. The result is an empty list when
	 * nothing matches.
	 */
	public static List<String> matchTags(String htmlpage, String tagName,
			String firstLabel, String secondLabel) {
		List<String> mlist = new ArrayList<String>();
		String msrc = "";
		
		String regEx = "<" + tagName + "[^<>]*?\\s" + firstLabel + "[^<>]*?\\s"
				+ secondLabel + "=['\"]?(.*?)['\"]?(\\s.*?)?>";
		htmlpage.matches(regEx);
		Pattern mPattern = Pattern.compile(regEx);
		Matcher mMatcher = mPattern.matcher(htmlpage);
		while (mMatcher.find()) {
			msrc = mMatcher.group(1);
			mlist.add(msrc);
		}
		return mlist;
	}

	/**
	 * Splits everything after the first '?' (including any '#' part) on '&' and then '='. Values
	 * are not URL-decoded. For example, "x?a=1&b&c=2=3" gives {a=1, b=""}, and "c" is dropped
	 * because it splits into three parts. The method returns null for null or empty input, when
	 * there is no '?', when '?' is last, or when no pair is kept.
	 */
	public static Map<String, String> parseQuery(String url) {
		if(url == null || url.length() <= 0) {
			return null;
		}
		// 获取?的位置
		int startIndex = url.indexOf("?");
		if(startIndex == -1 || startIndex + 1 >= url.length()) {
			return null;
		}
		// 去除?与之前的位置
		String queryStr = url.substring(startIndex + 1, url.length());
		if (queryStr != null && queryStr.length() > 0) {
			// 按照&符号进行分割
			String[] queries = queryStr.split("&");
			if (queries != null && queries.length > 0) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				for (int i = 0; i < queries.length; i++) {
					// 按照=符号分割
					String[] item = queries[i].split("=");
					if (item.length == 2) {
						paramsMap.put(item[0], item[1]);
					} else if (item.length == 1) {
						paramsMap.put(item[0], "");
					}
				}
				if(paramsMap != null && paramsMap.size() > 0) {
					return paramsMap;
				}
			}
		}
		return null;
	}

	public static String findMetaRefresh(String url, String page) {
		Log.i(LOG_TAG, "============1============");
		if (page != null && page.length() > 0) {
			Log.i(LOG_TAG, "============2============");
			Document doc = Jsoup.parse(page);
			Elements metaTags = doc.select("META");
			int count = metaTags.size();
			Log.i(LOG_TAG, "============3============");
			for (int i = 0; i < count; i++) {
				Element e = metaTags.get(i);
				String httpequiv = e.attr("http-equiv");
				if (httpequiv.equalsIgnoreCase("refresh")) {
					Log.i(LOG_TAG, "============4============");
					String content = e.attr("content");
					Log.i(LOG_TAG, "content=" + content);
					if (content.indexOf(";") != -1) {
						content = content.substring(
								content.indexOf(";") + 1).trim();
					}
					if (content.startsWith("URL=")) {
						content = content.substring(content.indexOf("URL=")
								+ "URL=".length());
					} else if (content.startsWith("url=")) {
						content = content.substring(content.indexOf("url=")
								+ "url=".length());
					}
					Log.i(LOG_TAG, "url=" + content);
					url = resolveUrl(content, url);
					return url;
				}
				Log.i(LOG_TAG, "============5============");
			}
		}
		return null;
	}

	/**
	 * Unlike parseQuery, a null url throws NullPointerException, and the query stops at '#'
	 * because path group 5 excludes it. A key with several '=' keeps the text between the first
	 * two: "h/p?a=b=c&d#f" gives {a=b, d=""}. It returns null when the pattern fails or the path
	 * holds no '?'.
	 */
	public static Map<String, String> parseUrlParams(String url) {
		if (url == null) {
			throw new NullPointerException();
		}
		Matcher m = URL_PATTERN.matcher(url);
		if (m.matches()) {
			String path = m.group(5);
			if (path != null && path.length() > 0) {
				if (path.contains("?")) {
					String params = path.substring(path.indexOf("?") + 1);
					String[] ps = params.split("&");
					Map<String, String> pa = new HashMap<String, String>();
					for (String str : ps) {
						String[] kv = str.split("=");
						pa.put(kv[0], kv.length > 1 ? kv[1] : "");
					}
					return pa;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same search as findFormByAttr with the attribute fixed to "name", but it logs through Log
	 * instead of DebugLog.
	 */
	public static FormBean findFormByName(String html, String searchValue) {
		Log.i(LOG_TAG, "formName = " + searchValue);
		Document doc = Jsoup.parse(html);
		Elements formElement = doc.select("form");
		if (formElement != null && formElement.size() > 0) {
			Iterator<Element> elIterator = formElement.iterator();
			while (elIterator.hasNext()) {
				Element el = elIterator.next();
				String id = el.attr("name");
				Log.i(LOG_TAG, "id=" + id);
				if (id.equals(searchValue)) {
					FormBean portalFormInfo = new FormBean();
					portalFormInfo.setAction(el.attr("action"));
					portalFormInfo.setMethod(el.attr("method"));
					Log.e(LOG_TAG, "action=" + portalFormInfo.getAction()
									+ "    method=" + portalFormInfo.getMethod());
					Elements inputElements = el.select("input");
					if (inputElements != null && inputElements.size() > 0) {
						Map<String, String> map = new HashMap<String, String>();
						for (Element v : inputElements) {
							String name = v.attr("name");
							String value = v.attr("value");
							if (name != null && name.length() > 0) {
								Log.i(LOG_TAG, "name=" + name + " value=" + value);
								map.put(name, value);
							}
						}
						portalFormInfo.setParams(map);
					}

					return portalFormInfo;
				}
			}
		}
		return null;
	}

}
