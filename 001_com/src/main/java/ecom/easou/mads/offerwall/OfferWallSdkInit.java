package ecom.easou.mads.offerwall;

/**
 * Sets the offer wall up once, before its first page.
 */
public class OfferWallSdkInit {

	static boolean initialized;

	public static synchronized void init() {
		initialized = true;
	}
}
