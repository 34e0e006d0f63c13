package ecom.easou.mads.offerwall;

/**
 * The offer wall's pages. Its offer server can't be had here, so its home page is empty: the wall
 * opens with no offers.
 */
public class OfferWallUrls {

	public static String getHomeUrl() {
		return "about:blank";
	}
}
