package com.pingan.anydoor.nativeui.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybrid.bridge.ADH5Interface;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {
	private ActivityController<CacheableWebViewActivity> page;
	private ActivityController<ImageCropActivity> crop;
	private WebView webView;

	@Before
	public void openAPluginPage() {
		PAAnydoor.getInstance().init(RuntimeEnvironment.getApplication(), new AnydoorInfo());
		PluginInfo plugin = new PluginInfo();
		plugin.pluginUid = "PA_PROFILE";
		plugin.url = "http://127.0.0.1:8123/profile.html";
		page = Robolectric.buildActivity(CacheableWebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CacheableWebViewActivity.class).putExtra("plugin", plugin))
				.setup();
		webView = (WebView) page.get().findViewById(R.id.webview_webview);
	}

	@After
	public void close() {
		if (crop != null) {
			crop.pause().stop().destroy();
		}
		page.pause().stop().destroy();
	}

	/**
	 * The page asks for a picture with these params; the user picks the file from the gallery (and
	 * presses done); returns the script that answers the page.
	 */
	private String pickAndAnswer(String params, File picture, boolean pressDone) throws Exception {
		ADH5Interface bridge = (ADH5Interface) shadowOf(webView).getJavascriptInterface(ADH5Interface.NAME);
		bridge.callNative("showChooseDialog", "[" + JSONObject.quote(params) + "]", "onPicture", "onFail");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(1);
		Intent cropIntent = shadowOf(page.get()).getNextStartedActivity();

		crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup();
		ShadowActivity.IntentForResult gallery = shadowOf(crop.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

		shadowOf(crop.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		if (pressDone) {
			crop.get().findViewById(R.id.btn_done).performClick();
		}
		long end = System.currentTimeMillis() + 10000;
		String answer = shadowOf(webView).getLastEvaluatedJavascript();
		while ((answer == null || !answer.startsWith("on")) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			answer = shadowOf(webView).getLastEvaluatedJavascript();
		}
		return answer;
	}

	private JSONObject picture(String answer) throws Exception {
		assertTrue(String.valueOf(answer), answer.startsWith("onPicture(\""));
		return new JSONObject(new JSONObject("{\"a\":" + answer.substring("onPicture(".length(), answer.length() - 2) + "}").getString("a"));
	}

	private static File image(int width, int height) throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", picture);
		return picture;
	}

	@Test
	public void cropsThePickedPictureAtTheAspectRatio() throws Exception {
		JSONObject answer = picture(pickAndAnswer("{\"aspectX\":3,\"aspectY\":4}", image(400, 300), true));
		assertEquals(answer.getInt("width") * 4, answer.getInt("height") * 3, 8);
		assertTrue(answer.getString("imgBase64").length() > 0);
	}

	@Test
	public void compressOnlyReturnsASmallerWholePicture() throws Exception {
		JSONObject answer = picture(pickAndAnswer("{\"cropAction\":2}", image(1600, 1200), false));
		assertEquals(800, answer.getInt("width"));
		assertEquals(600, answer.getInt("height"));
	}

	/** The page asks for a camera picture; returns the crop screen's intent before it is started. */
	private Intent cameraCropIntent() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ADH5Interface bridge = (ADH5Interface) shadowOf(webView).getJavascriptInterface(ADH5Interface.NAME);
		bridge.callNative("showChooseDialog", "[\"{}\"]", "onPicture", "onFail");
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return shadowOf(page.get()).getNextStartedActivity();
	}

	/** Starts the crop screen, and the camera returns after writing a photo to the temp file or not. */
	private void takePhoto(Intent cropIntent, boolean written) throws Exception {
		crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup();
		ShadowActivity.IntentForResult camera = shadowOf(crop.get()).getNextStartedActivityForResult();
		crop.get().tempFile.delete();
		if (written) {
			ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", crop.get().tempFile);
		}
		shadowOf(crop.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCameraThatWroteNoPhotoClosesTheScreenWithoutShowingIt() throws Exception {
		takePhoto(cameraCropIntent(), false);
		assertTrue(crop.get().isFinishing());
		assertNull(crop.get().photoView.getDrawable());
		assertEquals("onFail(\"{\\\"error\\\":\\\"Image_illegal\\\"}\");", shadowOf(webView).getLastEvaluatedJavascript());
	}

	@Test
	public void aCameraPhotoWithoutTheAspectExtrasClosesTheScreenAndThePageHears() throws Exception {
		Intent cropIntent = cameraCropIntent();
		cropIntent.removeExtra("ASPECTX");
		cropIntent.removeExtra("ASPECTY");
		takePhoto(cropIntent, true);
		assertTrue(crop.get().isFinishing());
		assertEquals("onFail(\"{\\\"error\\\":\\\"Image_illegal\\\"}\");", shadowOf(webView).getLastEvaluatedJavascript());
	}

	@Test
	public void withoutACameraTheScreenClosesAndThePageHearsWhy() {
		ADH5Interface bridge = (ADH5Interface) shadowOf(webView).getJavascriptInterface(ADH5Interface.NAME);
		bridge.callNative("showChooseDialog", "[\"{}\"]", "onPicture", "onFail");
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		crop = Robolectric.buildActivity(ImageCropActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(crop.get().isFinishing());
		assertEquals("onFail(\"{\\\"error\\\":\\\"Camera_unavailable\\\"}\");", shadowOf(webView).getLastEvaluatedJavascript());
	}
}
