package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.ui.alipay.TrafficRechargeBuy;
import com.evtatix.view.TrafficSilverCoinsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TrafficActivityTest {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void looksUpTheBoundNumberDeductsCoinsAndLeavesTheOrderUnpaid() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String phone = TrafficTestSupport.newPhone();
		ServiceData login = TrafficTestSupport.logIn(phone, true);

		final TrafficActivity activity = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		assertEquals(phone, text(activity, R.id.traffic_recharge_phonebook_et));
		final GridView grid = (GridView) activity.findViewById(R.id.traffic_recharge_package_gv);
		Phone.await(() -> context.getString(R.string.traffic_recharge_bind_phone_ok_text)
				.equals(text(activity, R.id.traffic_recharge_detect_phone_tv)));
		assertEquals(context.getString(R.string.traffic_recharge_bind_phone_number), text(activity, R.id.traffic_recharge_bind_phone_tv));
		assertEquals("北京移动", text(activity, R.id.traffic_recharge_operators_tv));
		// seven nationwide packages of the operator and one of Beijing; six show until "more"
		assertEquals(6, grid.getAdapter().getCount());
		activity.findViewById(R.id.traffic_recharge_more_package_ll).performClick();
		assertEquals(8, grid.getAdapter().getCount());
		TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.traffic_grid_item_num_tv);
		assertEquals("30M", first.getText().toString());

		// 60 coins, at most 100 for this package: all 60 are offered, 40 are taken
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("60", text(activity, R.id.traffic_recharge_use_silver_coin_tv));
		assertEquals("¥4.20", text(activity, R.id.traffic_recharge_price_tv));
		activity.findViewById(R.id.traffic_recharge_use_silver_coin_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.traffic_silver_coins_npv);
		assertEquals("[0, 20, 40, 60]", java.util.Arrays.toString(picker.getDisplayedValues()));
		picker.setValue(2);
		dialog.findViewById(R.id.traffic_silver_coins_confirm).performClick();
		assertEquals("40", text(activity, R.id.traffic_recharge_use_silver_coin_tv));
		assertEquals("¥4.40", text(activity, R.id.traffic_recharge_price_tv));

		activity.findViewById(R.id.traffic_recharge_recharge_btn).performClick();
		Phone.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrafficRechargeBuy.class.getName(), order.getComponent().getClassName());
		Bundle bundle = order.getBundleExtra("trafficActivityBundle");
		assertEquals("移动30M", bundle.getString("name"));
		assertEquals(phone, bundle.getString("phoneNum"));
		assertEquals("40", bundle.getString("silverCoinNum"));
		assertEquals("¥4.40", bundle.getString("priceNum"));

		final TrafficRechargeBuy buy = Robolectric.buildActivity(TrafficRechargeBuy.class, order).setup().get();
		assertEquals("¥4.40", text(buy, R.id.traffic_recharge_buy_price_tv));
		buy.findViewById(R.id.traffic_recharge_buy_pay_btn).performClick();
		Phone.await(() -> context.getString(R.string.traffic_recharge_buy_unpaid)
				.equals(text(buy, R.id.traffic_recharge_buy_result_tv)));
		Map<String, Object> check = TrafficTestSupport.session(login);
		check.put("orderId", bundle.getString("orderId"));
		Map<String, String> paid = new ServerConnect().getOrderCheckInfo(check);
		assertEquals("0", paid.get("pay"));
	}

	@Test
	public void aNewNumberShowsSixPackagesUntilMoreIsTapped() throws Exception {
		String phone = TrafficTestSupport.newPhone();
		TrafficTestSupport.logIn(phone, true);
		final TrafficActivity activity = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		EditText number = (EditText) activity.findViewById(R.id.traffic_recharge_phonebook_et);
		final GridView grid = (GridView) activity.findViewById(R.id.traffic_recharge_package_gv);
		Phone.await(() -> grid.isClickable());
		activity.findViewById(R.id.traffic_recharge_more_package_ll).performClick();
		assertEquals(8, grid.getAdapter().getCount());

		number.setText("");
		number.setText(phone);
		Phone.await(() -> grid.isClickable());
		assertEquals(6, grid.getAdapter().getCount());
		activity.findViewById(R.id.traffic_recharge_more_package_ll).performClick();
		assertEquals(8, grid.getAdapter().getCount());
	}

	/** The phone's address book: contact 7, 张三, with one number stored with spaces. */
	public static class AddressBook extends ContentProvider {
		static String number;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String stored = number.substring(0, 3) + " " + number.substring(3, 7) + " " + number.substring(7);
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
				contacts.addRow(new Object[]{7, "张三", 1});
				return contacts;
			}
			MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
			if (args == null || Arrays.asList(args).contains(stored)) phones.addRow(new Object[]{"张三", stored});
			return phones;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void looksUpTheNumberOfAPickedContact() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.start();
		AddressBook.number = TrafficTestSupport.newPhone();
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		final TrafficActivity activity = Robolectric.buildActivity(TrafficActivity.class).setup().get();

		activity.findViewById(R.id.traffic_recharge_phonebook_iv).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		assertEquals(AddressBook.number, text(activity, R.id.traffic_recharge_phonebook_et));
		assertEquals("张三", text(activity, R.id.traffic_recharge_bind_phone_tv));
		Phone.await(() -> context.getString(R.string.traffic_recharge_bind_phone_ok_text)
				.equals(text(activity, R.id.traffic_recharge_detect_phone_tv)));
		assertEquals("北京移动", text(activity, R.id.traffic_recharge_operators_tv));
		assertEquals(6, ((GridView) activity.findViewById(R.id.traffic_recharge_package_gv)).getAdapter().getCount());
	}

	@Test
	public void refusesAMalformedNumberAndOneWithoutAnOperator() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TrafficTestSupport.logIn(TrafficTestSupport.newPhone(), false);
		final TrafficActivity activity = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		EditText number = (EditText) activity.findViewById(R.id.traffic_recharge_phonebook_et);
		final GridView grid = (GridView) activity.findViewById(R.id.traffic_recharge_package_gv);
		Phone.await(() -> grid.isClickable());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		// a new number empties the package's coins: paying then places no order
		number.setText("");
		assertEquals(context.getString(R.string.traffic_recharge_bind_phone_text), text(activity, R.id.traffic_recharge_detect_phone_tv));
		number.setText("12345678901");
		assertEquals(context.getString(R.string.traffic_recharge_no_traffic_package), text(activity, R.id.traffic_recharge_detect_phone_tv));
		activity.findViewById(R.id.traffic_recharge_recharge_btn).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());

		number.setText("");
		number.setText("15400000000");
		Phone.await(() -> context.getString(R.string.traffic_recharge_no_traffic_package)
				.equals(text(activity, R.id.traffic_recharge_detect_phone_tv)));
		assertEquals(View.GONE, activity.findViewById(R.id.traffic_recharge_operators_tv).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.traffic_grid_price_item_ll).getVisibility());
	}
}
