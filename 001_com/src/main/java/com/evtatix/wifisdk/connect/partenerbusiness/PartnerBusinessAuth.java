package com.evtatix.wifisdk.connect.partenerbusiness;

import android.content.Context;

import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.connect.smscodeauth.BaseAuth;
import com.evtatix.wifisdk.sdknet.HttpRequester;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.HashMap;
import java.util.Map;

/**
 * The portals of the partners' own business hotspots (apid 40016, 50000-59999): the portal page's
 * form is sent as it is, and the user is online when the connectivity check then passes (1005,
 * else 2024). A page without a form is kept and answers 2021.
 */
public class PartnerBusinessAuth extends BaseAuth {

	@Override
	public int connectHotspotWithAccount(Context context, String ssid, String param, String page, String url) {
		Element form = page == null ? null : Jsoup.parse(page).select("form").first();
		if (form == null) {
			recordPage(page);
			return 2021;
		}
		Map<String, String> fields = new HashMap<String, String>();
		for (Element input : form.select("input[name]")) {
			fields.put(input.attr("name"), input.attr("value"));
		}
		HttpClient client = new HttpClient(context);
		String action = PageParser.resolveUrl(form.attr("action").length() > 0 ? form.attr("action") : url, url);
		String response = !"post".equalsIgnoreCase(form.attr("method"))
				? client.request(action, client.encodeParams(fields), 0)
				: client.post(action, client.encodeParams(fields), 0);
		trace.put("loginurl", action);
		trace.put("loginrep", response);
		return new HttpRequester().isNetworkConnected() > 0 ? 1005 : 2024;
	}
}
