package com.evtatix.demo.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.BackendServer;

import com.evtatix.Phone;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.connect.SDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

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
		for (Class<?> c : new Class<?>[] { WifiinSDK.class, SDK.class }) {
			Field instance = c.getDeclaredField("wifiinSDK");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		SdkConstants.databasePathFormat = "%s/databases/wifiin.db";
		SdkConstants.wifiinPrefixFormat = "%swifiin";
		context = RuntimeEnvironment.getApplication();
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
