package com.evtatix.ui.channel.wifi.scanner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	@Test
	public void aFrequencyGivesItsChannelInEachBand() {
		assertEquals(1, Scanner.toChannel(2412));
		assertEquals(13, Scanner.toChannel(2472));
		assertEquals(14, Scanner.toChannel(2484));
		assertEquals(36, Scanner.toChannel(5180));
		assertEquals(165, Scanner.toChannel(5825));
		assertEquals(2, Scanner.toChannel(5935));
		assertEquals(1, Scanner.toChannel(5955));
		assertEquals(233, Scanner.toChannel(7115));
	}

	@Test
	public void aFrequencyOffTheBandsGivesNoChannel() {
		assertEquals(0, Scanner.toChannel(2400));
		assertEquals(0, Scanner.toChannel(2477));
		assertEquals(0, Scanner.toChannel(5000));
	}
}
