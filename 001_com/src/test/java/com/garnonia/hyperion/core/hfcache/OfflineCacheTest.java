package com.garnonia.hyperion.core.hfcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.garnonia.hyperion.core.hfcache.manager.ManifestJSONManager;
import com.garnonia.hyperion.core.hfcache.manager.NativeStorageManager;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.ManifestFile;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;
import com.garnonia.hyperion.core.hfcache.model.PluginStructure;
import com.garnonia.hyperion.core.hfendecrypt.AESCoder;
import com.garnonia.hyperion.core.hfutils.HFDeviceUtils;
import com.garnonia.hyperion.core.hfutils.HFIOUtils;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {
	private static final String WEBROOT = "https://pages.sample-corp.example/policy";
	private static final String PAGE = "<html><head><title>Policy</title></head><body>offline</body></html>";
	private static final String SCRIPT = "var policy = 1;";

	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<CacheableWebViewActivity> controller;
	private WebView webView;

	@Before
	public void unpackAPluginAndOpenIt() throws Exception {
		PAAnydoor.getInstance().init(context, new AnydoorInfo());
		HFCachePlugin plugin = new HFCachePlugin("policy", "policy-key", WEBROOT, "policy.mf");
		CacheMemento memento = HFCache.getInstance(context).getCacheMemento();
		memento.addHFCachePlugin(plugin);

		String encryptedScript = AESCoder.encrypt(SCRIPT, "policy-key");
		File zip = new File(context.getCacheDir(), "policy.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("index.html"));
		out.write(PAGE.getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("js/app.js.encrypted"));
		out.write(encryptedScript.getBytes("UTF-8"));
		out.close();

		ManifestPlugin manifest = new ManifestPlugin();
		manifest.pluginId = "policy";
		manifest.pluginVersion = "3";
		manifest.pluginStructure = new PluginStructure();
		manifest.pluginStructure.content = new ArrayList<ManifestFile>();
		manifest.pluginStructure.content.add(file("index.html", PAGE, false));
		ManifestFile js = new ManifestFile();
		js.name = "js";
		js.children = new ArrayList<ManifestFile>();
		js.children.add(file("app.js", encryptedScript, true));
		manifest.pluginStructure.content.add(js);
		ManifestJSONManager.getInstance().writePluginToFile(manifest, plugin,
				ManifestTools.getPluginManifest(context, plugin));

		UnzipAssets.unzipOnDownloadSuccess(context, memento, plugin, zip.getPath(), true, false);
		long end = System.currentTimeMillis() + 5000;
		while (!ManifestTools.getPluginCopyFileDone(context, "policy") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		PluginInfo info = new PluginInfo();
		info.pluginUid = "policy";
		info.url = WEBROOT + "/index.html";
		controller = Robolectric.buildActivity(CacheableWebViewActivity.class,
				new Intent(context, CacheableWebViewActivity.class).putExtra("plugin", info)).setup();
		webView = (WebView) controller.get().findViewById(R.id.webview_webview);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private static ManifestFile file(String name, String content, boolean encrypted) throws Exception {
		ManifestFile file = new ManifestFile();
		file.name = name;
		file.encrypted = encrypted;
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		file.checksum = hex.substring(8, 24);
		return file;
	}

	private WebResourceResponse request(String url) {
		return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url);
	}

	@Test
	public void thePluginsPagesComeFromItsUnzippedPackage() throws Exception {
		WebResourceResponse page = request(WEBROOT + "/index.html?from=host");
		assertEquals("text/html", page.getMimeType());
		assertEquals(PAGE, new String(HFIOUtils.readAllBytesAndClose(page.getData()), "UTF-8"));

		WebResourceResponse script = request(WEBROOT + "/js/app.js");
		assertEquals(SCRIPT, new String(HFIOUtils.readAllBytesAndClose(script.getData()), "UTF-8"));

		assertNull(request("https://other.sample-corp.example/index.html"));
	}

	@Test
	public void aFileChangedSinceItWasUnpackedGoesToTheNetwork() throws Exception {
		FileWriter writer = new FileWriter(new File(HFDeviceUtils.getPluginCacheDir(context, "policy"), "index.html"));
		writer.write("<html>tampered</html>");
		writer.close();
		assertNull(request(WEBROOT + "/index.html"));
		assertTrue(request(WEBROOT + "/js/app.js") != null);
	}

	@Test
	public void anUpdateZipOfAPluginWhoseIdStartsWithThisIdIsLeftToThatPlugin() throws Exception {
		CacheMemento memento = HFCache.getInstance(context).getCacheMemento();
		memento.addHFCachePlugin(new HFCachePlugin("policy2", "policy2-key", WEBROOT + "2", "policy2.mf"));
		File pending = new File(HFDeviceUtils.getPluginCacheDir(context, "pluginCache"), "policy2.zip");
		pending.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pending));
		out.putNextEntry(new ZipEntry("index.html"));
		out.write("<html>policy2</html>".getBytes("UTF-8"));
		out.close();
		ManifestTools.setFirstLaunch(context, false);
		new NativeStorageManager(context, memento.getHFCachePluginById("policy")).initPluginCache(context, memento);
		assertTrue(pending.exists());
		assertEquals(PAGE, new String(HFIOUtils.readAllBytesAndClose(request(WEBROOT + "/index.html").getData()), "UTF-8"));
	}
}
