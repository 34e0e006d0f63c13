package com.umeng.message.proguard;

/** Stand-in for the Umeng push holder class whose nested exception addAlias throws. */
public class k {

	public static class e extends Exception {
		public e(String message) {
			super(message);
		}
	}
}
