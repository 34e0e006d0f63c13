package com.evtatix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.evtatix.R;
import com.evtatix.model.LogRecord;
import com.evtatix.util.DeviceInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import portal.PortalServer;

/**
 * The account test screen: past its expiry date it shows only the "expired" dialog. The log
 * upload behind that check is run directly, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

	@BeforeClass
	public static void startServers() {
		PortalServer.start();
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void showsOnlyTheExpiredDialog() {
		UploadActivity activity = Robolectric.buildActivity(UploadActivity.class).setup().get();

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("亲，过期啦~(*^__^*) 嘻嘻……", dialogMessage());
		assertNull(activity.findViewById(R.id.btn_action_connect));
	}

	@Test
	public void uploadsTheConnectionLogAndDeletesIt() {
		UploadActivity activity = Robolectric.buildActivity(UploadActivity.class).setup().get();
		Map<String, String> connection = new HashMap<String, String>();
		connection.put(LogRecord.key_apid, "1");
		connection.put(LogRecord.key_account, "upload-test-" + System.nanoTime());
		LogRecord.getInstance().putConnection(connection);
		File log = new File(DeviceInfo.LOG_PATH);
		assertTrue(log.exists());

		activity.showProgress("正在上传日志");
		new UploadThread(activity).run();
		shadowOf(Looper.getMainLooper()).idle();

		List<String> logs = BackendServer.clientLogs();
		String sent = logs.get(logs.size() - 1);
		assertTrue(sent.startsWith("0," + DeviceInfo.getInfo(activity) + "\r\n"));
		assertTrue(sent.contains("connection?"));
		assertTrue(sent.contains(connection.get(LogRecord.key_account)));
		assertFalse(log.exists());
		assertFalse(activity.progressDialog.isShowing());
		assertEquals("日志上传成功", dialogMessage());
	}
}
