package android.net.http;

/**
 * Stand-in for Android's android.net.http.AndroidHttpClient (the org.apache.http.legacy library,
 * absent from android-all 15 and served by no Maven repository). The code only declares fields of
 * this type and calls no member of it, so the stand-in has none; requests go through
 * org.apache.http's DefaultHttpClient (HttpClient 4.5).
 */
public final class AndroidHttpClient {

	private AndroidHttpClient() {
	}
}
