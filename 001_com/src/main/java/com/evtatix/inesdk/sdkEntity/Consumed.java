/*
 * Groups consumed traffic as two OrderFlow lists, one per app and one for totals. It is nested in
 * HeartBeatParams. Both lists stay null until set, and they are stored by reference.
 */
package com.evtatix.inesdk.sdkEntity;

import java.util.List;

public class Consumed {
	private List<OrderFlow> proxyApp;
	private List<OrderFlow> proxyTotal;

	public List<OrderFlow> getProxyApp() {
		return proxyApp;
	}

	public void setProxyApp(List<OrderFlow> proxyApp) {
		this.proxyApp = proxyApp;
	}

	public List<OrderFlow> getProxyTotal() {
		return proxyTotal;
	}

	public void setProxyTotal(List<OrderFlow> proxyTotal) {
		this.proxyTotal = proxyTotal;
	}

}
