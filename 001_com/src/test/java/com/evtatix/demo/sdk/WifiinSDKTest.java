package com.evtatix.demo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.BackendServer;

import com.evtatix.Phone;
import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.connect.SDK;
import com.evtatix.demo.connect.SDKTest;
import com.evtatix.demo.sdkEntity.Address;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import portal.PortalServer;

/**
 * The loader facade as the app starts it: the SDK jar the build puts in the assets is copied out
 * and loaded with DexClassLoader, past JNI.verified (which the native stand-in answers with a
 * refusal the facade does not read), and the calls reach the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiinSDKTest {
	private static final String JAR = "WiFiinSDK-2.5.38-release.jar";

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = new Phone().context;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void copiesTheSdkJarAndLoadsTheSdkThroughIt() throws Exception {
		WifiinSDK sdk = WifiinSDK.getInstance(context);

		File copied = new File(context.getDir("download", Context.MODE_PRIVATE), JAR);
		assertTrue(copied.exists());
		assertArrayEquals(read(context.getAssets().open(JAR)), read(new FileInputStream(copied)));
		assertEquals("2.5.38", SDK.getInstance(context).getVersion());

		Bind bind = new Bind();
		sdk.memberBind("partner-key", "", bind);
		assertEquals(2029, bind.code);
		assertFalse(sdk.isBind("user-1"));
	}

	@Test
	public void bindsThePartnerUserThroughTheLoader() throws Exception {
		BackendServer.start();
		WifiinSDK sdk = WifiinSDK.getInstance(context);
		assertFalse(sdk.isBind("user-7"));

		Bind bind = new Bind();
		sdk.memberBind("partner-key", "user-7", bind);
		Phone.await(() -> bind.code != -1);

		assertEquals(0, bind.code);
		assertTrue(sdk.isBind("user-7"));
		assertFalse(sdk.isBind("user-8"));
	}

	@Test
	public void aBindTheServerRefusesIsReported() throws Exception {
		BackendServer.start();
		WifiinSDK sdk = WifiinSDK.getInstance(context);

		Bind bind = new Bind();
		sdk.memberBind(null, "user-9", bind);
		Phone.await(() -> bind.code != -1);

		assertEquals(2004, bind.code);
		assertFalse(sdk.isBind("user-9"));
	}

	@Test
	public void logsInAtACarrierPortalThroughTheFacadeAtTheUploadedPlace() throws Exception {
		PortalServer.start();
		Phone phone = new Phone();
		WifiinSDK sdk = WifiinSDK.getInstance(context);
		Bind bind = new Bind();
		sdk.memberBind("partner-key", "user-" + System.nanoTime(), bind);
		Phone.await(() -> bind.code != -1);

		sdk.upLoadApInfo("中国", "北京", "北京", "东城区", "东长安街", "1", "39.9087", "116.3975", 0);
		Address place = CommonUtils.loadSavedAddress(context);
		assertEquals("北京", place.getProvince());
		assertEquals("东城区", place.getDistrict());
		assertEquals("39.9087", place.getLatitude());

		assertTrue(SDK.getInstance(context).updateLocalAccounts(context));
		PortalServer.hotspot(PortalServer.Kind.FORM);
		phone.joined("CMCC", "00:11:22:33:44:01");
		SDKTest.Callback callback = new SDKTest.Callback();
		try {
			sdk.connect("CMCC", "", "", "00:11:22:33:44:01", "", callback);
			Phone.await(() -> callback.error != null || callback.connected);

			assertTrue(callback.connected);
			assertTrue(PortalServer.user().startsWith("pool-cmcc-"));
		} finally {
			PortalServer.hotspot(null);
			HttpURLConnection.setFollowRedirects(true);
			sdk.release();
		}
	}

	static class Bind implements IWifiinMemberBindCallback {
		volatile int code = -1;

		@Override
		public void onSuccess() {
			code = 0;
		}

		@Override
		public void onFail(int code, String msg) {
			this.code = code;
		}
	}
}
