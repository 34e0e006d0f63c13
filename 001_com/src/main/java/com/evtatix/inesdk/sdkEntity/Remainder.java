/*
 * Remaining quota: a long total, a list of app names and a map from string keys to OrderFlow. The
 * setters store the given collections by reference. The getters return them unchanged, or null if
 * they were never set.
 */
package com.evtatix.inesdk.sdkEntity;

import java.util.List;
import java.util.Map;

public class Remainder {
	//叠加包除去已经汇聚的剩余流量
	private long total;

    // 需要汇聚成一个包的所有APP列表
	private List<String> apps;

	// 各APP或套餐包的已算流量和剩余流量
	private Map<String,OrderFlow> appFlows;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<String> getApps() {
		return apps;
	}

	public void setApps(List<String> apps) {
		this.apps = apps;
	}

	/**
	 * Returns the stored map itself. A get with a key that is not present returns null, so per-key
	 * lookups need a null check.
	 */
	public Map<String, OrderFlow> getAppFlows() {
		return appFlows;
	}

	public void setAppFlows(Map<String, OrderFlow> appFlows) {
		this.appFlows = appFlows;
	}
	

	
}
