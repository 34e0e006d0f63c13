package com.evtatix.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.entity.Goods;
import com.evtatix.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConvertListActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Test
	public void listsTheGoodsToExchangeAndOpensOne() {
		ConvertListActivity activity = Robolectric.buildActivity(ConvertListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.convert_list);
		Phone.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("VIP会员30天", name(list, 0));
		assertEquals("1000银币", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.convert_item_point)).getText().toString());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsInforActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("ConvertListActivity", open.getStringExtra("from"));
		assertEquals("7天VIP红包", ((Goods) open.getSerializableExtra("goodsInfo")).getName());
	}

	@Test
	public void showsTheChosenCategoryOnly() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertListActivity.class).putExtra("categoryId", 3);
		ConvertListActivity activity = Robolectric.buildActivity(ConvertListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.convert_list);
		Phone.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("QQ会员1个月", name(list, 0));
	}

	@Test
	public void pickingACategoryReturnsIt() {
		ConvertSelecteActivity activity = Robolectric.buildActivity(ConvertSelecteActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_selecte);
		Phone.await(() -> list.getAdapter().getCount() == 4);
		assertEquals("全部", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_selecte_desc)).getText().toString());
		assertEquals("VIP红包", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_selecte_desc)).getText().toString());

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(2, shadowOf(activity).getResultIntent().getBundleExtra("map").getInt("categoryId"));
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.convert_item_name)).getText().toString();
	}
}
