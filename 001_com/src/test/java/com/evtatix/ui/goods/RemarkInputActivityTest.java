package com.evtatix.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.evtatix.R;
import com.evtatix.ui.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemarkInputActivityTest {

	@Test
	public void offersTheBoundPhoneAndReturnsTheRemark() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		Intent intent = new Intent(context, RemarkInputActivity.class).putExtra("hremark", "请输入充值的手机号码");
		RemarkInputActivity activity = Robolectric.buildActivity(RemarkInputActivity.class, intent).setup().get();
		EditText remark = (EditText) activity.findViewById(R.id.remark);
		assertEquals(11, remark.getText().length());
		String phone = remark.getText().toString();

		remark.setText("");
		activity.findViewById(R.id.remark_confirm_bt).performClick();
		assertEquals("请输入备注信息", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		remark.setText(" " + phone + " ");
		activity.findViewById(R.id.remark_confirm_bt).performClick();
		assertEquals(2, shadowOf(activity).getResultCode());
		assertEquals(phone, shadowOf(activity).getResultIntent().getBundleExtra("map").getString("remark"));
	}
}
