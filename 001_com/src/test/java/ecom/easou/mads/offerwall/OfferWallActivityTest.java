package ecom.easou.mads.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferWallActivityTest {

	@Test
	public void theWallOpensOnItsEmptyHomePageAndBackCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferWallActivity.class)
				.putExtra("curl", OfferWallUrls.getHomeUrl());
		OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
		WebView page = (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());

		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(wall.isFinishing());
	}
}
