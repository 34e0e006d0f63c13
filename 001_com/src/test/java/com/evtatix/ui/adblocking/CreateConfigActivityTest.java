package com.evtatix.ui.adblocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.TrafficTestSupport;
import com.evtatix.common.util.DBUtils;
import com.evtatix.core.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateConfigActivityTest {

	private static final String RULES = "# 广告\nDOMAIN-SUFFIX,ad.example,REJECT\nIP-CIDR,10.1.0.0/16,REJECT\nFINAL,DIRECT";

	private static CreateConfigActivity open(Intent intent) {
		return Robolectric.buildActivity(CreateConfigActivity.class, intent).setup().get();
	}

	private static Intent create(Context context) {
		return new Intent(context, CreateConfigActivity.class).putExtra("from", "create");
	}

	private static void save(CreateConfigActivity activity, String name, String content) {
		((EditText) activity.findViewById(R.id.create_config_policy_name)).setText(name);
		((EditText) activity.findViewById(R.id.create_config_policy_content)).setText(content);
		activity.findViewById(R.id.complete_actionbar_tv).performClick();
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.app_dialog_message)).getText().toString();
	}

	@Test
	public void createsARuleRefusingInvalidTextThenEditsItsNameAndContentForThisUserOnly() {
		Context context = RuntimeEnvironment.getApplication();
		String userId = String.valueOf(TrafficTestSupport.logIn(TrafficTestSupport.newPhone(), false).getFields().getUserId());
		DBUtils db = new DBUtils(context, Const.dbPath);

		CreateConfigActivity activity = open(create(context));
		assertEquals(context.getString(R.string.ad_blocking_create_configuration),
				((TextView) activity.findViewById(R.id.title_actionbar_tv)).getText().toString());
		save(activity, "去广告", "block all the ads please");
		assertEquals(context.getString(R.string.ad_blocking_rule_prompt4), dialogMessage());
		assertFalse(activity.isFinishing());
		assertNull(db.queryUserRuleId(userId, "去广告"));

		save(activity, "去广告", RULES);
		assertTrue(activity.isFinishing());
		Intent created = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String id = created.getStringExtra("id");
		assertEquals(db.queryUserRuleId(userId, "去广告"), id);
		assertEquals(RULES, db.queryUserRuleContent(id, userId));

		CreateConfigActivity edit = open(new Intent(context, CreateConfigActivity.class).putExtra("from", "item")
				.putExtra("id", id).putExtra("name", "去广告").putExtra("position", 3));
		assertEquals(RULES, ((EditText) edit.findViewById(R.id.create_config_policy_content)).getText().toString());
		save(edit, "屏蔽广告", "DOMAIN-KEYWORD,ads,REJECT");
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals(3, shadowOf(edit).getResultIntent().getIntExtra("position", -1));
		assertEquals(id, db.queryUserRuleId(userId, "屏蔽广告"));
		assertEquals("DOMAIN-KEYWORD,ads,REJECT", db.queryUserRuleContent(id, userId));

		CreateConfigActivity contentOnly = open(new Intent(context, CreateConfigActivity.class).putExtra("from", "item")
				.putExtra("id", id).putExtra("name", "屏蔽广告"));
		save(contentOnly, "屏蔽广告", "USER-AGENT,AdClient*,REJECT");
		assertTrue(contentOnly.isFinishing());
		assertEquals("USER-AGENT,AdClient*,REJECT", db.queryUserRuleContent(id, userId));

		String other = String.valueOf(TrafficTestSupport.logIn(TrafficTestSupport.newPhone(), false).getFields().getUserId());
		assertNull(db.queryUserRuleContent(id, other));
		CreateConfigActivity otherUser = open(create(context));
		save(otherUser, "屏蔽广告", RULES);
		assertEquals(Activity.RESULT_OK, shadowOf(otherUser).getResultCode());
		assertEquals("USER-AGENT,AdClient*,REJECT", db.queryUserRuleContent(id, userId));
	}

	@Test
	public void refusesAnEmptyFieldAndASecondRuleOfTheSameName() {
		Context context = RuntimeEnvironment.getApplication();
		TrafficTestSupport.logIn(TrafficTestSupport.newPhone(), false);
		CreateConfigActivity first = open(create(context));
		save(first, "规则", RULES);
		assertTrue(first.isFinishing());

		CreateConfigActivity second = open(create(context));
		save(second, "", RULES);
		assertEquals(context.getString(R.string.ad_blocking_rule_prompt2), dialogMessage());
		save(second, "规则", "DOMAIN,ads.example,REJECT");
		assertEquals(context.getString(R.string.ad_blocking_rule_prompt3), dialogMessage());
		assertFalse(second.isFinishing());
	}
}
