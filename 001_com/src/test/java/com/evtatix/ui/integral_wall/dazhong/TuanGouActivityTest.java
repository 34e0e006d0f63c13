package com.evtatix.ui.integral_wall.dazhong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.core.Const;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import dianping.DianpingServer;

@RunWith(RobolectricTestRunner.class)
public class TuanGouActivityTest {

	private String dianping;
	private Context context;

	@Before
	public void setUp() {
		BackendServer.start();
		dianping = DianpingServer.start();
		context = RuntimeEnvironment.getApplication();
		Cache.getInstance().setUserId(context, 5);
	}

	private static List<String> titles(TuanGouActivity activity) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < activity.data.size(); i++) titles.add(activity.data.get(i).get("title"));
		return titles;
	}

	private static void choose(TuanGouActivity activity, View filter, String choice) {
		filter.performClick();
		ListView popup = activity.listView22;
		for (int i = 0; i < popup.getAdapter().getCount(); i++) {
			if (choice.equals(popup.getAdapter().getItem(i))) {
				popup.performItemClick(popup.getAdapter().getView(i, null, popup), i, i);
				return;
			}
		}
		throw new AssertionError("no " + choice);
	}

	private TuanGouActivity openCity(String city) throws Exception {
		SeleceCityActivity picker = Robolectric.buildActivity(SeleceCityActivity.class).setup().get();
		ListView cities = (ListView) picker.findViewById(R.id.selectcity_listView);
		Phone.await(() -> cities.getAdapter() != null && Const.ConstInteger.CASH_RATE_OF_TUANGOU == 600);
		int position = -1;
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (city.equals(cities.getAdapter().getItem(i))) position = i;
		}
		cities.performItemClick(cities.getAdapter().getView(position, null, cities), position, position);
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(TuanGouActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(TuanGouActivity.class, next).setup().get();
	}

	@Test
	public void picksACityFiltersSearchesAndOpensADeal() throws Exception {
		TuanGouActivity activity = openCity("北京");
		assertEquals("北京", Utils.queryString(context, "KEY_TUAN_CITY"));
		Phone.await(() -> activity.data.size() == 5);
		assertArrayEquals(new String[] { "全部商圈", "朝阳区", "海淀区", "东城区" }, activity.region);
		assertArrayEquals(new String[] { "全部频道", "美食", "电影", "休闲娱乐", "丽人" }, activity.category);

		choose(activity, activity.llo_area, "海淀区");
		Phone.await(() -> titles(activity).equals(List.of("中关村烤鸭四人餐", "五道口KTV欢唱三小时")));
		assertEquals("海淀区", activity.tv_area.getText().toString());

		choose(activity, activity.llo_channel, "美食");
		Phone.await(() -> titles(activity).equals(List.of("中关村烤鸭四人餐")));
		View row = activity.listView.getAdapter().getView(0, null, activity.listView);
		assertEquals("返1608银币", ((TextView) row.findViewById(R.id.text_4)).getText().toString()); // 268元, 600/100 a yuan

		choose(activity, activity.llo_channel, "全部频道");
		Phone.await(() -> titles(activity).size() == 2); // each choice's reply is in before the next is asked
		choose(activity, activity.llo_order, "价格从低到高");
		Phone.await(() -> titles(activity).equals(List.of("五道口KTV欢唱三小时", "中关村烤鸭四人餐")));

		activity.search_edit_txt.setText("火锅"); // only in 朝阳区
		activity.search_edit_txt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Phone.await(() -> activity.data.isEmpty());
		assertEquals(View.VISIBLE, activity.tuangou_not_found.getVisibility());

		choose(activity, activity.llo_area, "全部商圈");
		Phone.await(() -> titles(activity).equals(List.of("三里屯火锅双人套餐")));
		activity.listView.performItemClick(activity.listView.getAdapter().getView(0, null, activity.listView), 0, 0);
		Intent deal = shadowOf(activity).getNextStartedActivity();
		BuyDianpingActivity page = Robolectric.buildActivity(BuyDianpingActivity.class, deal).setup().get();
		assertEquals("http://m.dianping.com/tuan/deal/1-1001?uid=5",
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void listsTheOrdersBoughtThroughTheDealPages() throws Exception {
		Cache.getInstance().setUserId(context, 77);
		TuanGouActivity activity = openCity("上海");
		Phone.await(() -> activity.data.size() == 2);
		// bought on the deal page the app opened for this user, as its form posts it
		HttpURLConnection buy = (HttpURLConnection) new URL(dianping + "/tuan/buy").openConnection();
		buy.setDoOutput(true);
		try (OutputStream out = buy.getOutputStream()) {
			out.write("deal_id=2-2002&count=2&uid=77".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, buy.getResponseCode());

		activity.findViewById(R.id.right_btn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		TuanOrderListActivity orders = Robolectric.buildActivity(TuanOrderListActivity.class, next).setup().get();
		Phone.await(() -> orders.data.size() == 1);
		assertEquals("陆家嘴IMAX电影票", orders.data.get(0).getName());
		assertEquals(2, orders.data.get(0).getCount());
		assertEquals(120.0, orders.data.get(0).getPrice(), 0.001);
		assertEquals(720, orders.data.get(0).getPoints());
		assertEquals(View.INVISIBLE, orders.btn_footer.getVisibility());
	}

	@Test
	public void withoutTheCityListOnlyTheHotCitiesAreOffered() throws Exception {
		System.setProperty("dianping.server", "127.0.0.1:1");
		try {
			SeleceCityActivity picker = Robolectric.buildActivity(SeleceCityActivity.class).setup().get();
			ListView cities = (ListView) picker.findViewById(R.id.selectcity_listView);
			Phone.await(() -> cities.getAdapter() != null);
			assertEquals(picker.prefixCity.length, cities.getAdapter().getCount());
			assertEquals("城市列表获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			DianpingServer.start();
		}
	}
}
