package com.evtatix.inesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PartnerFuncationTest {

	@Test
	public void ruleTextBecomesARuleFileWhenEveryLineIsACommentASettingOrARule() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("[General]\nloglevel = notify\n\n[Rule]\nDOMAIN-SUFFIX,ad.example,REJECT\nIP-CIDR,10.0.0.0/8,DIRECT\nFINAL,PROXY\n",
				PartnerFuncation.creatRuleFile(context,
						"; 规则\n[General]\nloglevel=notify\n[Rule]\ndomain-suffix, ad.example, reject\nIP-CIDR,10.0.0.0/8,DIRECT\n\nFINAL,proxy"));
		assertNull(PartnerFuncation.creatRuleFile(context, "# only a comment"));
		assertNull(PartnerFuncation.creatRuleFile(context, "DOMAIN-SUFFIX,ad.example,BLOCK"));
		assertNull(PartnerFuncation.creatRuleFile(context, "IP-CIDR,10.0.0.0/33,REJECT"));
		assertNull(PartnerFuncation.creatRuleFile(context, "DOMAIN,ad.example"));
		assertNull(PartnerFuncation.creatRuleFile(context, "[General]\nloglevel\n[Rule]\nFINAL,DIRECT"));
	}

	@Test
	public void nothingIsCountedBeforeTheServiceFirstRan() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(PartnerFuncation.queryFlowRecordForDay(context, "7", "2016-06-01"));
		assertNull(PartnerFuncation.queryFlowRecordForMonth(context, "7", "2016-06"));
		assertNull(PartnerFuncation.queryAllAppFlow(context, "7", "2016-06-01"));

		RunningIne.start("7", null);
		assertEquals(24, PartnerFuncation.queryFlowRecordForDay(context, "7", "2016-06-01").size());
		assertEquals(30, PartnerFuncation.queryFlowRecordForMonth(context, "7", "2016-06").size());
		assertEquals(0, PartnerFuncation.queryAllAppFlow(context, "7", "2016-06-01").size());
	}
}
