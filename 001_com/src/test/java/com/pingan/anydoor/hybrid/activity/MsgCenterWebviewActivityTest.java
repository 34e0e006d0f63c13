package com.pingan.anydoor.hybrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.module.msgcenter.MessageCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterWebviewActivityTest {

	@Test
	public void opensAsTheMessageCentreWhichTheManagerCloses() {
		PAAnydoor.getInstance().init(RuntimeEnvironment.getApplication(), new AnydoorInfo());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgCenterWebviewActivity.class)
				.putExtra("plugin", CacheableWebViewActivityTest.plugin());
		ActivityController<MsgCenterWebviewActivity> controller = Robolectric.buildActivity(MsgCenterWebviewActivity.class,
				intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MsgCenterWebviewActivity activity = controller.get();
		assertEquals(CacheableWebViewActivityTest.plugin().url,
				shadowOf((WebView) activity.findViewById(R.id.webview_webview)).getLastLoadedUrl());
		assertFalse(activity.isFinishing());

		MessageCenterManager.getInstance().closeMsgCenter();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}
}
