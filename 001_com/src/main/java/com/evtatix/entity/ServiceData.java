package com.evtatix.entity;

/**
 * 服务器通用返回 {status, msg, fields}
 */
public class ServiceData {
	private int status;  //返回状态
	private String msg;  //提示信息
	private Fields fields;  //返回数据

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Fields getFields() {
		return fields;
	}

	public void setFields(Fields fields) {
		this.fields = fields;
	}

	@Override
	public String toString() {
		return "ServiceData [status=" + status + ", msg=" + msg + ", fields=" + fields + "]";
	}
}
