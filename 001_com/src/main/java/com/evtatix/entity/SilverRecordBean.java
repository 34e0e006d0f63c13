package com.evtatix.entity;

import java.util.List;

import com.evtatix.model.SilverDetail;

/**
 * 银币购买记录返回 {status, msg, fields}
 */
public class SilverRecordBean {
	private int status;
	private String msg;
	private RecordFields fields;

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

	public RecordFields getFields() {
		return fields;
	}

	public void setFields(RecordFields fields) {
		this.fields = fields;
	}

	/**
	 * 购买记录列表及翻页
	 */
	public static class RecordFields {
		private List<SilverDetail> list;
		private Page page;

		public List<SilverDetail> getList() {
			return list;
		}

		public void setList(List<SilverDetail> list) {
			this.list = list;
		}

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}
	}
}
