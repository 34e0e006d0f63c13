/*
 * Pairs a status code with a list of UpdataSDKFields; status starts at 0 and fields at null, so
 * getFields returns null until setFields is called.
 */
package com.evtatix.demo.entity;

import java.util.List;

public class UpdataSDKServerData {
	private int status = 0;
	private List<UpdataSDKFields> fields = null;

	public List<UpdataSDKFields> getFields() {
		return fields;
	}

	public int getStatus() {
		return status;
	}

	public void setFields(List<UpdataSDKFields> fields) {
		this.fields = fields;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "UpdataSDKServerData [status=" + status + ", fields=" + fields
				+ "]";
	}

}
