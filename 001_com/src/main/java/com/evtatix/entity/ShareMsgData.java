package com.evtatix.entity;

import java.util.List;

/**
 * 分享内容返回 {status, fields}
 */
public class ShareMsgData {
	private int status;
	private ShareFields fields;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ShareFields getFields() {
		return fields;
	}

	public void setFields(ShareFields fields) {
		this.fields = fields;
	}

	/**
	 * 各渠道的分享内容
	 */
	public static class ShareFields {
		private List<ShareMsgInfo> info;

		public List<ShareMsgInfo> getInfo() {
			return info;
		}

		public void setInfo(List<ShareMsgInfo> info) {
			this.info = info;
		}
	}
}
