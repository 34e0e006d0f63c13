package com.evtatix.demo.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.evtatix.Phone;
import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.entity.ServerHotPoint;
import com.evtatix.demo.entity.ServerHotPointData;
import com.evtatix.demo.entity.ShareWifiResult;
import com.evtatix.demo.sdk.IWifiinMemberBindCallback;
import com.evtatix.demo.sdk.SdkInterface;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.ClientAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/**
 * The SDK's jobs against the backend stand-in, for a partner user bound through memberBind: the
 * local account update, the hotspot map, and a carrier login up to the portal (no portal
 * stand-in runs here, so the login ends at "portal获取失败").
 */
@RunWith(RobolectricTestRunner.class)
public class SDKServerTest {

	private Phone phone;
	private Context context;
	private WifiManager wifi;
	private SdkInterface sdk;

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		phone = new Phone();
		context = phone.context;
		wifi = phone.wifi;
		sdk = SDKTest.freshSdk(phone);

		final int[] bound = { -1 };
		sdk.memberBind("partner-key", "user-" + System.nanoTime(), new IWifiinMemberBindCallback() {
			@Override
			public void onSuccess() {
				bound[0] = 0;
			}

			@Override
			public void onFail(int code, String msg) {
				bound[0] = code;
			}
		});
		Phone.await(() -> bound[0] != -1);
		assertEquals(0, bound[0]);
	}

	@After
	public void tearDown() {
		sdk.release();
	}

	@Test
	public void updatesTheLocalOperatorAccounts() throws Exception {
		assertTrue(sdk.updateLocalAccounts(context));

		List<ClientAccount> cmcc = CommonUtils.loadClientAccounts(context, 1);
		assertFalse(cmcc.isEmpty());
		for (ClientAccount account : cmcc) {
			assertEquals(1, account.getApid());
			assertTrue(account.getAccount().startsWith("pool-cmcc-"));
		}
	}

	@Test
	public void fetchesTheHotspotMapAroundAPlace() throws Exception {
		ServerHotPointData map = sdk.getNearHotMap(context, 39.9087, 116.3975, 0);

		assertNotNull(map);
		assertEquals(1, map.getStatus());
		boolean cmcc = false;
		for (ServerHotPoint point : map.getFields().getList()) {
			cmcc |= "CMCC".equals(point.getSsid());
		}
		assertTrue(cmcc);
	}

	@Test
	public void carrierLoginTriesTheLocalAccountsAtThePortal() throws Exception {
		assertTrue(sdk.updateLocalAccounts(context));
		phone.joined("CMCC", "00:11:22:33:44:01");
		SDKTest.Callback callback = new SDKTest.Callback();

		sdk.connect("", "CMCC", "中国", "北京", "北京", callback);
		Phone.await(() -> callback.error != null || callback.connected);

		assertEquals(Integer.valueOf(2023), callback.error);
		Address place = CommonUtils.loadSavedAddress(context);
		assertEquals("北京", place.getProvince());
		assertEquals("中国", place.getNation());
	}

	@Test
	public void sharesAJoinedPersonalHotspot() throws Exception {
		final ShareWifiResult[] shared = new ShareWifiResult[1];
		SDKTest.Callback callback = new SDKTest.Callback() {
			@Override
			public void shareBack(ShareWifiResult result) {
				shared[0] = result;
			}
		};
		sdk.connectPersonalWIFi("Office-5F", "office-pass", "[WPA2-PSK-CCMP][ESS]", "a0:b1:c2:d3:e4:f5", 0, "39.91", "116.40", true, callback);
		// The SDK listens for the join from just before it enables the network.
		Phone.await(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
		phone.joined("Office-5F", "00:11:22:33:44:01");
		Phone.await(() -> shared[0] != null);

		assertTrue(callback.connected);
		assertEquals(1, shared[0].getStatus());
	}

	@Test
	public void apInfoIsSavedAndKeptWhileTheServerIsUnreachable() throws Exception {
		((SDK) sdk).apid = 1;
		System.setProperty("wifiin.server", "http://127.0.0.1:1");
		try {
			phone.joined("CMCC", "00:11:22:33:44:01");
			sdk.upLoadApInfo("中国", "北京", "北京", "东城区", "东长安街", "1", "39.9087", "116.3975", 0);
			WifiDbManager db = new WifiDbManager(context, SdkConstants.databasePathFormat);
			Phone.await(() -> db.getValue("Apinfo") != null && db.getValue("Apinfo").length() > 0);

			assertTrue(CommonUtils.decrypt(db.getValue("Apinfo"), false).contains("39.9087"));
			Address place = CommonUtils.loadSavedAddress(context);
			assertEquals("东城区", place.getDistrict());
			assertEquals("116.3975", place.getLongitude());
		} finally {
			BackendServer.start();
		}
	}
}
