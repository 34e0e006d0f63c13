/*
 * Performs a captive-portal login and logoff over Wi-Fi, reporting progress and results to the
 * dialer listener. login and doLogout each hold the same static lock, so only one of them runs at
 * a time across every instance. login first tries to end a stale session through a logoff URL
 * saved in SharedPreferences. It then probes fixed test URLs (findPortalUrl, probeUrl) to capture
 * the portal's redirect URL, reads the portal page (findEntry) to pull a login URL out of embedded
 * WISPAccessGatewayParam XML, and posts the credentials there. A successful login saves the logoff
 * URL that doLogout later uses and removes, while cancel sets a volatile flag that both flows
 * check between network steps.
 */
package com.nordetra.api.ctwifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * The Class CtWifiLoginManager.
 */
public class CtWifiLoginManager implements LoginProvider {

	/** The verbose. */
	public static boolean verbose = false;

	/** The login domain. */
	private static String loginDomain = "wlan.sck.chntel.com";

	/** The ssid name. */
	private static String ssidName = "ChinaNet";

	/** The lock. */
	private static final Object[] lock = new Object[0];

	/** The context. */
	private Context context;

	/** The wifi manager. */
	private WifiManager wifiManager;

	/** The listener. */
	private CtWifiApi.IDialerListener listener;

	/** The wifi checker. */
	private LicenceManager wifiChecker;

	/** The redirect url. */
	private String redirectUrl = null;

	/** The login url. */
	private String loginUrl = null;

	/** The entry xml. */
	private String entryXml = null;

	/** The logoff url. */
	private String logoffUrl = "";

	/** The account. */
	private String account;

	/** The messages. */
	private ResourceBundle messages = null;

	/** The plain client. */
	private HttpRequester plainClient = null; // no auto redirect

	/** The redirect client. */
	private HttpRequester redirectClient = null; // auto redirect

	/** The cancelled. */
	private volatile boolean cancelled = false;

	/**
	 * Instantiates a new ct wifi login manager.
	 *
	 * @param context
	 *            the context
	 * @param wifiChecker
	 *            the wifi checker
	 * @param listener
	 *            the listener
	 */
	public CtWifiLoginManager(Context context, LicenceManager wifiChecker,
			CtWifiApi.IDialerListener listener) {
		// The application context is kept rather than the caller's, so the preferences and system
		// services used later are not tied to the caller's lifetime.
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.wifiChecker = wifiChecker;

		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		// plainClient does not follow redirects, so the logoff, login and entry requests see the
		// raw responses. redirectClient follows them and is used only when findEntry is called
		// with autoRedirect true.
		plainClient = new HttpRequester("CDMA+WLAN", 10000, 10000, false);
		redirectClient = new HttpRequester("CDMA+WLAN", 10000, 10000, true);
		// Keys are message ids in decimal text, which getMessage looks up.
		messages = ResourceBundle.getBundle("com.nordetra.api.ctwifi.res.ctwifi_scstr",
				this.context.getResources().getConfiguration().locale);
	}

	/** {@inheritDoc} */
	@Override
	public int login(String timecard, String username, String password) {
		// Every path passes its return value to listener.onLoginResult before returning, so
		// callers can rely on either channel.
		int retVal = 0;

		Logger.log("DIALER", "login waiting.....");
		// Sent before waiting for the lock, so the listener hears of the request even while
		// another login or logout is still running.
		listener.onLoginStatusMessage(999, -1, -1);

		// Reset before waiting for the lock, so a cancel from an earlier run does not abort this
		// one. A cancel issued while this call is waiting still takes effect at the next check.
		cancelled = false;
		synchronized (lock)
		{
			Logger.log("DIALER", "login go ahead.....");

			// A result of -1 ends with 10010, and 1 skips the whole flow down to 10015 at the end.
			// Any other value runs the login steps.
			retVal = wifiChecker.getWifiInfo();

			Logger.log("DIALER", "1-getWifiInfo=" + retVal);

			if (retVal == -1) {
				listener.onLoginResult(10010);
				return 10010;
			}
			if (retVal != 1) {
				listener.onLoginStatusMessage(1000, 4, 0);

				// Makes up to two GETs against a saved logoff URL to end an earlier session. A 200
				// removes the saved URL and stops the loop, and with no saved URL both passes do
				// nothing.
				for (int i = 0; i < 2; i++) {
					String logoffurl;
					if ((logoffurl = context.getSharedPreferences("NORDETRA_CTWIFI", context.MODE_PRIVATE)
							.getString("LOGOFF_URL", null)) != null && !"".equals(logoffurl)) {
						if (cancelled) {
							listener.onLoginResult(10005);
							return 10005;
						}

						HttpRequester.HttpResponse httpResponse = plainClient.get(logoffurl, false);

						if (null != httpResponse) {
							int statusCode = httpResponse.getStatusCode();
							httpResponse.close();
							if (statusCode == 200) {
								context.getSharedPreferences("NORDETRA_CTWIFI", context.MODE_PRIVATE).edit()
										.remove("LOGOFF_URL").commit();
								break;
							}
						}
					}
				}

				if (cancelled) {
					listener.onLoginResult(10005);
					return 10005;
				}

				// Rechecked after the logoff attempt; a result of 1 now ends with 10015 instead of
				// going on.
				retVal = wifiChecker.getWifiInfo();
				Logger.log("DIALER", "2-getWifiInfo=" + retVal);
				if (retVal == -1) {
					listener.onLoginResult(10010);
					return 10010;
				} else if (retVal == 1) {
					listener.onLoginResult(10015);
					return 10015;
				}

				listener.onLoginStatusMessage(1001, 4, 1);
				// findPortalUrl stores redirectUrl as a side effect. Only a result of 0 with a
				// non-empty redirectUrl continues; 1 maps to 10020 and anything else to 10100.
				retVal = findPortalUrl();
				Logger.log("DIALER", "1-findPortalUrl=" + retVal);
				if ((retVal != 0) || (redirectUrl == null) || (redirectUrl.length() <= 0)) {
					if (retVal == 1) {
						listener.onLoginResult(10020);
						return 10020;
					} else {
						listener.onLoginResult(10100);
						return 10100;
					}
				}

				Logger.log("DIALER", "2.重定向到portal地址成功=" + redirectUrl);
				listener.onLoginStatusMessage(1002, 4, 2);
				// A result of 0 records the account and reports 10020, and 1 means loginUrl was
				// set. Any other value gets exactly one more try, and if that is still not 1 the
				// result is 10110.
				retVal = findEntry(redirectUrl, false);
				Logger.log("DIALER", "1-findEntry=" + retVal);
				if (retVal == 0) {
					account = username;
					listener.onLoginResult(10020);
					return 10020;
				}
				if (retVal == 1) {
					// O.K.
				} else {
					retVal = findEntry(redirectUrl, false);

					Logger.log("DIALER", "2 steps-findEntry =" + retVal);

					if (retVal != 1) {
						listener.onLoginResult(10110);
						return 10110;
					}
				}
				// loginUrl can still be null after a result of 1 if the parsed message carried
				// none.
				if (loginUrl == null) {
					listener.onLoginResult(10110);
					return 10110;
				}
				if (cancelled) {
					listener.onLoginResult(10005);
					return 10005;
				}
				// The Wi-Fi state is checked again here and after the licence check, because it
				// can change during the slow network steps above.
				retVal = wifiChecker.getWifiInfo();
				Logger.log("DIALER", "3-getWifiInfo=" + retVal);
				if (retVal == -1) {
					listener.onLoginResult(10010);
					return 10010;
				} else if (retVal == 1) {
					listener.onLoginResult(10015);
					return 10015;
				}

				// Any non-zero licence result stops the login with 31000.
				retVal = wifiChecker.checkLicence();

				Logger.log("DIALER", "LicenceCheck=" + retVal);

				if (retVal != 0) {
					listener.onLoginResult(31000);
					return 31000;
				}

				if (cancelled) {
					listener.onLoginResult(10005);
					return 10005;
				}

				retVal = wifiChecker.getWifiInfo();
				Logger.log("DIALER", "4-getWifiInfo=" + retVal);
				if (retVal == -1) {
					listener.onLoginResult(10010);

					return 10010;
				} else if (retVal == 1) {
					listener.onLoginResult(10015);
					return 10015;
				}

				listener.onLoginStatusMessage(1003, 4, 3);

				String pathLogin = loginUrl;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("button", "Login"));
				params.add(new BasicNameValuePair("FNAME", "0"));
				params.add(new BasicNameValuePair("OriginatingServer", "http://www.dialer.example"));

				// The account is qualified with loginDomain, e.g. username "user1" is posted as
				// "user1@" followed by loginDomain.
				params.add(new BasicNameValuePair("UserName", String.format("%s@%s", username, loginDomain)));
				params.add(new BasicNameValuePair("Password", password));
				UrlEncodedFormEntity entity = null;
				try {
					entity = new UrlEncodedFormEntity(params);
				} catch (Exception ex) {
					Logger.exception("DIALER", "login Failed with UrlEncodedFormEntity", ex);
				}
				HttpRequester.HttpResponse httpResponse = plainClient.post(pathLogin, entity, false);

				// With no response or no body the result is 31000. Otherwise: no gateway XML gives
				// 31005, a message type other than 120 gives 31010, and a failed 120 gives 30000
				// plus its response code (code 100 → 30100). Success gives 0.
				if ((null != httpResponse) && (null != httpResponse.getBody())) {
					String wispParam = extractAccessGatewayParam(httpResponse.getBody());

					httpResponse.close();

					if (wispParam != null) {
						WispMessage wsipr = new WispMessage(wispParam);
						Logger.logf("Return MessageType: %d,message logoffurl:%s,response code: %d", wsipr.getMessageType(),
								wsipr.getLogoffUrl(), wsipr.getResponseCode());

						// 120: login response
						if (wsipr.getMessageType() == 120) {
							if (wsipr.isSuccess()) {
								Logger.logf(
										"wsipr.IsSuccess(): true, loginret: "
												+ (-1), new Object[0]);
								retVal = 0;
								account = username;

								logoffUrl = wsipr.getLogoffUrl();
								// The logoff URL is persisted so that doLogout, or the
								// stale-session cleanup at the start of the next login, can end
								// this session later.
								context.getSharedPreferences("NORDETRA_CTWIFI", context.MODE_PRIVATE).edit()
										.putString("LOGOFF_URL", logoffUrl).putString("WIFI_INFO", wifiChecker.getWifiDebugInfo()).commit();

							} else {
								retVal = 30000 + wsipr.getResponseCode();
								Logger.logf("wsipr.IsSuccess(): false, loginret: " + retVal, new Object[0]);
							}
						} else {
							retVal = 31010;
						}

					} else {
						retVal = 31005;
					}
				} else {
					if (null != httpResponse) {
						httpResponse.close();
					}
					listener.onLoginResult(31000);
					return 31000;
				}

				// Status 1004 is reported for every parsed outcome, whether the login succeeded or
				// failed.
				listener.onLoginStatusMessage(1004, 4, 4);
				listener.onLoginResult(retVal);
				return retVal;
			}

			// Reached only when the first getWifiInfo returns 1.
			listener.onLoginResult(10015);
			retVal = 10015;

			return retVal;
		}
	}

	/**
	 * Find portal url.
	 *
	 * @return the int
	 */
	private int findPortalUrl() {

		Logger.logf("findPortalUrl start", new Object[0]);
		// Tries three probes in order and stops at the first one that returns 0; for the third
		// probe a 1 also counts as done. For example, if the first probe gives 1, the second gives
		// -1 and the third gives 1, the method returns 1 and login reports 10020.
		int flag = probeUrl("http://www.apple.com/library/test/success.html", "Success");
		if (flag == 0) {
			Logger.logf("findPortalUrl apple Success", new Object[0]);
		} else {
			flag = probeUrl("http://203.0.113.10/js/net.txt", "dialer");
			if (flag == 0) {
				Logger.logf("findPortalUrl dialer Success", new Object[0]);
			} else {
				flag = probeUrl("http://www.qq.com", "腾讯");
				if (flag == 0 || flag == 1) {
					Logger.logf("findPortalUrl qq Success", new Object[0]);
				} else {
					Logger.logf("findPortalUrl failed, the WLAN is ready?", new Object[0]);
				}
			}
		}

		return flag;
	}

	/**
	 * Probe url.
	 *
	 * @param url
	 *            the url
	 * @param probe
	 *            the probe
	 * @return the int
	 */
	private int probeUrl(String url, String probe) {
		int ret = -1;
		String cmd = url;
		if (cmd == null) {

			Logger.error("DIALER", "bad url => null");

			return ret;
		}

		// Each probe uses its own non-redirecting requester, which is shut down right after the
		// request.
		HttpRequester httpRequester = new HttpRequester("CDMA+WLAN", 10000, 10000, false);
		HttpRequester.HttpResponse httpResponse = httpRequester.get(cmd, true);
		httpRequester.shutdown();
		if (null != httpResponse) {
			// For any 3xx response, the Location header becomes the portal URL.
			if (httpResponse.getStatusCode() / 100 == 3) {
				redirectUrl = httpResponse.getHeader("location");
				Logger.log("DIALER", "redirectUrl=" + redirectUrl);
				ret = 0;
			} else {
				ret = -1;

				// Integer division makes this true for 200–399; for example 204/100=2 and 2/2=1,
				// while 404/100=4 and 4/2=2. Because 3xx was already handled above, in practice
				// only 2xx reaches the body checks.
				if (httpResponse.getStatusCode() / 100 / 2 == 1) {
					String data = httpResponse.getBody();
					Logger.logData("DIALER", "data=" + data, false);
					if (data != null) {
						// Finding the expected text returns 1, and redirectUrl is left untouched.
						if (data.indexOf(probe) > -1) {
							return 1;
						}
						// The URL is taken from just after the meta-refresh prefix up to the next
						// quote-and-bracket. If that closing sequence is missing, the method falls
						// through to the fixed-address checks.
						if (data.indexOf("<META HTTP-EQUIV=\"Refresh\" Content=\"0; URL=") > -1) {
							int start_index = data.indexOf("<META HTTP-EQUIV=\"Refresh\" Content=\"0; URL=");
							start_index = start_index
									+ "<META HTTP-EQUIV=\"Refresh\" Content=\"0; URL=".length();
							int end_index = data.indexOf("\">", start_index);
							if (end_index > -1) {
								redirectUrl = data.substring(start_index, end_index);
								ret = 0;
								Logger.log("DIALER", "redirectUrl_111=" + redirectUrl);
								return ret;
							}
						}
						// Two fixed portal addresses are checked as a fallback, the https form
						// before the http form.
						if (data.indexOf("https://wlan.ct10000.com") > -1) {
							redirectUrl = "https://wlan.ct10000.com";
							ret = 0;
							Logger.log("DIALER", "redirectUrl_222=" + redirectUrl);
							return ret;
						}
						if (data.indexOf("http://wlan.ct10000.com") > -1) {
							redirectUrl = "http://wlan.ct10000.com";
							ret = 0;
							Logger.log("DIALER", "redirectUrl_333=" + redirectUrl);
							return ret;
						}
					}
				}
				httpResponse.close();
			}
		}

		return ret;
	}

	/**
	 * Find entry.
	 *
	 * @param url
	 *            the url
	 * @param autoRedirect
	 *            whether the auto-redirecting client is used
	 * @return the int
	 */
	private int findEntry(String url, boolean autoRedirect) {
		int i = -1;

		Logger.log("DIALER", "findEntry:start, isAutoRedirect =" + autoRedirect);
		// loginUrl is cleared first, so any failed lookup leaves it null, which login tests for.
		this.loginUrl = null;

		HttpRequester.HttpResponse httpResponse;
		if (autoRedirect) {
			httpResponse = redirectClient.get(url, true);
		} else {
			httpResponse = plainClient.get(url, true);
		}

		if (null != httpResponse) {
			int statusCode = httpResponse.getStatusCode();
			String data = httpResponse.getBody();
			httpResponse.close();

			if (statusCode == -1) {
				Logger.log("DIALER", "[" + statusCode + "]data:" + data);
			} else {
				Logger.log("DIALER", "[" + statusCode + "]data:" + data);
				// A redirect triggers one nested lookup of a fixed test URL using the redirecting
				// client, and the nested result is returned.
				if (statusCode / 100 == 3) {
					Logger.log("DIALER", "findEntry:re-try, one step to get loginUrl");

					i = findEntry(
							"http://www.apple.com/library/test/success.html",
							true);
				} else if (statusCode / 100 / 2 == 1) {
					if (data != null) {
						// The page is checked for a fixed marker string before the gateway XML,
						// and a match returns 0.
						if (data.indexOf("百度") > -1) {
							i = 0;
						} else {
							this.entryXml = extractAccessGatewayParam(data);
							if (this.entryXml != null) {
								WispMessage fwr = new WispMessage(this.entryXml);
								Logger.log("DIALER", "fwr.GetMessageType() =" + fwr.getMessageType());
								// 100: redirect to the login page
								if (fwr.getMessageType() == 100) {
									this.loginUrl = fwr.getLoginUrl();
									i = 1;
								}
							}
						}
					}
				}
			}
		}
		return i;
	}

	/**
	 * Extract access gateway param.
	 *
	 * @param content
	 *            the page content
	 * @return the string
	 */
	private String extractAccessGatewayParam(String content) {
		String str = null;
		if (content != null) {
			// A non-greedy, case-insensitive match from the first "<?xml" followed by whitespace
			// through the first closing WISPAccessGatewayParam tag. It drops the surrounding HTML
			// and yields null if the content is null or nothing matches.
			Pattern wispPattern = Pattern.compile("<\\?xml\\s+[\\s\\S]+?</WISPAccessGatewayParam>",
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = wispPattern.matcher(content);
			if (matcher.find()) {
				int i = matcher.start();
				int j = matcher.end();
				if ((i >= 0) && (j >= 0)) {
					str = content.substring(i, j);
				}
			}
		}
		return str;
	}

	/** {@inheritDoc} */
	@Override
	public void logout() {
		// On the main thread the logoff runs on a new thread, because Android forbids network I/O
		// there; on any other thread it runs synchronously.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(new LogoutRunnable(this)).start();
		} else {
			doLogout();
		}
	}

	/**
	 * Do logout.
	 */
	final synchronized void doLogout() {
		Logger.log("DIALER", "logout waiting");
		cancelled = false;
		// This is the same static lock as login, so a logoff waits for a running login to finish.
		synchronized (lock) {
			Logger.log("DIALER", "logout go ahead");

			String logoffurl;

			logoffurl = context.getSharedPreferences("NORDETRA_CTWIFI", context.MODE_PRIVATE).getString("LOGOFF_URL",
					null);

			Logger.log("DIALER", "wifi_debug_info:" + context
					.getSharedPreferences("NORDETRA_CTWIFI", context.MODE_PRIVATE).getString("WIFI_INFO", null)
					+ ",logoffUrl:" + logoffurl);

			// With no saved logoff URL the method returns without any listener callback.
			if (logoffurl == null || "".equals(logoffurl)) {
				return;
			}

			Logger.log("DIALER", "logout start");

			listener.onLogoutStatusMessage(100);
			// This code starts at 100 and its final value is the one reported to the listener.
			int i = 100;

				// Makes up to three attempts. An attempt made while not on the configured SSID is
				// skipped without changing the code, and a null response sets 102.
				for (int attempt = 0; attempt < 3; attempt++) {
					if (!this.isConnectedToChinaNet()) {
						continue;
					}
					if (cancelled) {
						listener.onLogoutStatusMessage(10005);
						return;
					}
					HttpRequester.HttpResponse httpResponse = this.plainClient.get(logoffurl, false);
					if (httpResponse == null) {
						i = 102;
						continue;
					}
					int k = httpResponse.getStatusCode();
					String data = httpResponse.getBody();
					httpResponse.close();

					// For 2xx–3xx responses the body is parsed. A type 130 message gives 101 on
					// success or 30000 plus its response code on failure, removes the saved URL
					// and ends the loop. Every other outcome sets 102 and tries again.
					if (k / 100 / 2 == 1) {
						String str = extractAccessGatewayParam(data);
						Logger.log("DIALER", "logout start");
						Logger.logf("logoutInthread:" + str, new Object[0]);
						if (str != null) {
							WispMessage logoffRsp = new WispMessage(str);
							Logger.logf(
									"Return MessageType: %d,,response code: %d",
									Integer.valueOf(logoffRsp.getMessageType()),
									Integer.valueOf(logoffRsp.getResponseCode()));
							// 130: logoff response
							if (logoffRsp.getMessageType() == 130) {
								if (logoffRsp.isSuccess()) {
									Logger.log("dialer", "logout succ");
									i = 101;
								} else {
									i = 30000 + logoffRsp.getResponseCode();
								}
								context.getSharedPreferences("NORDETRA_CTWIFI", context.MODE_PRIVATE).edit()
								.remove("LOGOFF_URL").commit();
								break;
							}
						}
					}
					i = 102;
				}

				// If the device is off the SSID at the end, any result except 101 becomes -4. For
				// example, if all three attempts were skipped the code goes from 100 to -4.
				if (!this.isConnectedToChinaNet() && i != 101) {
					i = -4;
				}

				Logger.log("DIALER", "logout finished");
				listener.onLogoutStatusMessage(i);

		}
	}

	/** {@inheritDoc} */
	@Override
	public String getMessage(int id) {
		String msg = null;

		try {
			// A missing key, or any other lookup exception, yields null.
			msg = messages.getString(Integer.toString(id));
		} catch (Exception ignored) {
		}

		return msg;
	}

	/** {@inheritDoc} */
	@Override
	public String getAccount() {
		return account;
	}

	/** {@inheritDoc} */
	@Override
	public int checkWifiInfo() {
		// Uses the account recorded by the last successful login path, which is null until one is
		// recorded.
		return checkTimeCard(account);
	}

	/**
	 * Checks a time card with the licence manager.
	 *
	 * @param timecard
	 *            the time card
	 * @return the check result, or -1 if it is not a time card
	 */
	public int checkTimeCard(String timecard) {
		// Returns -1 whenever CtWifiApi.isTimeCard rejects the value, without asking the licence
		// manager.
		return CtWifiApi.isTimeCard(timecard) ? wifiChecker.checkTimeCard(timecard) : -1;
	}

	/**
	 * Checks if is connected to china net.
	 *
	 * @return true, if is connected to china net
	 */
	private boolean isConnectedToChinaNet() {
		boolean bRetVal = false;

		try {
			WifiInfo wifiConnInfo = wifiManager.getConnectionInfo();
			// The SSID is normalized by WifiUtil.replaceApSSID before being compared with
			// ssidName, and any exception counts as not connected.
			if ((wifiConnInfo != null) && (ssidName.equals(WifiUtil.replaceApSSID(wifiConnInfo.getSSID())))) {
				bRetVal = true;
			}
		} catch (Exception e) {
		}

		return bRetVal;
	}

	/** {@inheritDoc} */
	@Override
	public void cancel() {
		// Only sets the flag; a request already in flight is not interrupted, and the flag is read
		// at the next check in login or doLogout.
		cancelled = true;
	}

	/** {@inheritDoc} */
	@Override
	public int checkWifiStatus() {
        // Uses its own one-shot HttpClient with 1000 ms connect and read timeouts, separate from
        // the two shared requesters.
        HttpPost httpPost = new HttpPost("http://203.0.113.20/dw/test/js/net.txt");
        BasicHttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
        HttpConnectionParams.setSoTimeout(httpParameters, 1000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

        // Stays -5 if the request throws, which leads to a result of 66.
        int status = -5;
        
        try
        {
            HttpResponse response = httpClient.execute(httpPost);
            status = response.getStatusLine().getStatusCode();
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The connection manager is shut down on every path, including after exceptions.
            httpClient.getConnectionManager().shutdown();
        }

        // Only HTTP 200 gives 1; any other status, or a failed request, gives 66.
        if (status == 200) {
        	Logger.log("DIALER", "check Wifi Status is OK");
        	return 1;
        } else 
        	Logger.log("DIALER", "check Wifi Status is failed");
        	return 66;
	}
}
