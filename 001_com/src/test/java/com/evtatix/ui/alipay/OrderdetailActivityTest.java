package com.evtatix.ui.alipay;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderdetailActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Test
	public void listsTheSilverPurchasesFiveAtATime() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		String first = null;
		for (int i = 0; i < 6; i++) {
			String orderId = ordered(context, 1201);
			if (first == null) first = orderId;
		}
		OrderdetailActivity activity = Robolectric.buildActivity(OrderdetailActivity.class).setup().get();
		Phone.await(() -> rows(activity).getCount() == 5);

		View footer = (View) activity.findViewById(R.id.xlistview_footer_hint).getParent().getParent();
		footer.performClick();
		Phone.await(() -> rows(activity).getCount() == 6);
		ListView list = (ListView) activity.findViewById(R.id.ProductListView);
		View oldest = rows(activity).getView(5, null, list);
		assertEquals(first, ((TextView) oldest.findViewById(R.id.orderId)).getText().toString());
		assertEquals("1000银币", ((TextView) oldest.findViewById(R.id.icon)).getText().toString());
		assertEquals(View.GONE, ((View) activity.findViewById(R.id.xlistview_footer_hint).getParent()).getVisibility());
	}

	@Test
	public void whenTheLoginIsGoneItSaysSoAndForgetsTheLogin() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		Cache.getInstance().setToken(context, "expired");
		Robolectric.buildActivity(OrderdetailActivity.class).setup().get();
		Phone.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Cache.getInstance().getUserId(context));
	}

	@Test
	public void withoutAUserIdItAsksToLogIn() {
		Robolectric.buildActivity(OrderdetailActivity.class).setup().get();
		assertEquals("请登录后重试", ShadowToast.getTextOfLatestToast());
	}

	/** A silver package ordered (and not paid); returns the order id. */
	private static String ordered(Context context, int goodsId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.getInstance().getUserId(context));
		params.put("token", Cache.getInstance().getToken(context));
		params.put("goodsId", goodsId);
		params.put("categoryId", 12);
		params.put("time", DeviceInfoUtils.getSystemTime());
		Map<String, String> result = new ServerConnect().getBuyGoodsResultcode(params);
		assertEquals("1", result.get("status"));
		return result.get("orderId");
	}

	private static ListAdapter rows(OrderdetailActivity activity) {
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.ProductListView)).getAdapter()).getWrappedAdapter();
	}
}
