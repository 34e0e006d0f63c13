package com.evtatix.demo.sdkEntity;

import java.util.Map;

/**
 * One recorded event: its name, its properties and the time it happened.
 */
public class EventBean {

	private String name;
	private Map<String, Object> desc;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, Object> getDesc() {
		return desc;
	}

	public void setDesc(Map<String, Object> desc) {
		this.desc = desc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
