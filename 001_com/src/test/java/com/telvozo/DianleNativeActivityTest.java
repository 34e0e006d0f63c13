package com.telvozo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evtatix.MyNativeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DianleNativeActivityTest {

	@Test
	public void theOfferWallOpensWithNoOffersOnEitherTab() {
		DianleNativeActivity wall = Robolectric.buildActivity(MyNativeView.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(0, wall.firstList.getAdapter().getCount() - wall.firstList.getFooterViewsCount());
		assertEquals(View.VISIBLE, wall.emptyFirstView.getVisibility());
		assertEquals("暂时无数据,请稍后再试...", ShadowToast.getTextOfLatestToast());
		assertEquals("0", wall.moneyText.getText().toString());

		wall.pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals(0, wall.secondItems.size());
		assertEquals(View.VISIBLE, wall.emptySecondView.getVisibility());
		assertEquals(View.GONE, wall.secondListLoadingBar.getVisibility());
	}
}
