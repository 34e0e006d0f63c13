package com.evtatix.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.entity.Goods;
import com.evtatix.net.ServerConnect;
import com.evtatix.ui.LoggedIn;
import com.evtatix.view.AppDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsInforActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Test
	public void exchangesAGoodsForPoints() {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.givePoints(LoggedIn.user(context), 1000);
		GoodsInforActivity activity = open(101);
		assertEquals("1000银币", ((TextView) activity.findViewById(R.id.bt_goods_price2)).getText().toString());

		confirm(activity);
		Phone.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ConvertDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, LoggedIn.points(context));
	}

	@Test
	public void refusesWithTooFewPoints() {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.givePoints(LoggedIn.user(context), 999);
		GoodsInforActivity activity = open(101);

		confirm(activity);
		Phone.await(() -> "银币不足，需要1000银币".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(999, LoggedIn.points(context));
	}

	@Test
	public void aRedPacketBoughtCanBeUsedAtOnce() {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.givePoints(LoggedIn.user(context), 300);
		GoodsInforActivity activity = open(201);

		confirm(activity);
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof AppDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog useNow = ShadowDialog.getLatestDialog();
		assertEquals("兑换成功，是否立即使用红包兑换VIP会员？", message(useNow));
		useNow.findViewById(R.id.app_dialog_right).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() != useNow && ShadowDialog.getLatestDialog() instanceof AppDialog);
		assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("兑换成功，VIP会员延长7天"));
		assertEquals(0, LoggedIn.points(context));
	}

	@Test
	public void aGoodsThatNeedsARemarkAsksForIt() {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.givePoints(LoggedIn.user(context), 800);
		GoodsInforActivity activity = open(301);

		confirm(activity);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		EditText remark = (EditText) input.findViewById(R.id.dialog_edit);
		assertEquals("请输入要开通的QQ号码", remark.getHint().toString());
		input.findViewById(R.id.dialog_confirm_btn).performClick();
		assertEquals("请输入备注信息", ShadowToast.getTextOfLatestToast());
		assertTrue(input.isShowing());

		remark.setText(" 123456 ");
		input.findViewById(R.id.dialog_confirm_btn).performClick();
		Phone.await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, LoggedIn.points(context));
	}

	@Test
	public void withoutALoginNothingIsBought() {
		GoodsInforActivity activity = open(101);
		confirm(activity);
		assertEquals("请登录后重试", ShadowToast.getTextOfLatestToast());
	}

	/** The goods' page as the exchange list opens it. */
	static GoodsInforActivity open(int goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInforActivity.class);
		intent.putExtra("goodsInfo", goods(goodsId));
		intent.putExtra("from", "ConvertListActivity");
		return Robolectric.buildActivity(GoodsInforActivity.class, intent).setup().get();
	}

	private static Goods goods(int goodsId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryId", 0);
		for (Goods g : new ServerConnect().getConvertGoodsList(params).getFields().getGoods()) {
			if (g.getGoodsId().equals(String.valueOf(goodsId))) return g;
		}
		throw new AssertionError("no goods " + goodsId);
	}

	/** Taps the price and confirms the exchange. */
	private static void confirm(GoodsInforActivity activity) {
		activity.findViewById(R.id.bt_goods_price2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_right).performClick();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.app_dialog_message)).getText().toString();
	}
}
