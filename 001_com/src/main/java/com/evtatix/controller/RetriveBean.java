/*
 * Holds a page of messages as five strings and a list of MessageBean. writeToParcel writes them,
 * and the Parcel constructor reads them back through CREATOR in the same order; this is how
 * getRetriveBean carries the bean across the binder.
 */
package com.evtatix.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RetriveBean implements Parcelable {

	String msg;

	String res;

	String current;

	String total;

	String count;

	List<MessageBean> messages;

	public RetriveBean() {

	}

	public static final Parcelable.Creator<RetriveBean> CREATOR = new RetriveBeanCreator();

	/**
	 * Reads the fields in exactly writeToParcel's order; adding or moving a field on one side only
	 * would shift every later read.
	 */
	RetriveBean(Parcel parcel) {
		msg = parcel.readString();
		res = parcel.readString();
		current = parcel.readString();
		total = parcel.readString();
		count = parcel.readString();
		// Elements are read with MessageBean's class loader so that each element's CREATOR can be
		// found; a null list comes back null.
		messages = parcel.readArrayList(MessageBean.class.getClassLoader());
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMessages(List<MessageBean> messages) {
		this.messages = messages;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	@Override
	public int describeContents() {
		// 0, since no field holds a file descriptor.
		return 0;
	}

	public List<MessageBean> getMessages() {
		return messages;
	}

	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(msg);
		parcel.writeString(res);
		parcel.writeString(current);
		parcel.writeString(total);
		parcel.writeString(count);
		// writeList writes the size and then each MessageBean through writeValue, which records
		// the class name before the bean's own writeToParcel output.
		parcel.writeList(messages);

	}

	@Override
	public String toString() {
		return "RetriveBean [msg=" + msg + ", res=" + res + ", current="
				+ current + ", total=" + total + ", count=" + count
				+ ", messages=" + messages + "]";
	}

	/** Rebuilds a bean written by writeToParcel. */
	static class RetriveBeanCreator implements Parcelable.Creator<RetriveBean> {

		@Override
		public RetriveBean createFromParcel(Parcel parcel) {
			return new RetriveBean(parcel);
		}

		@Override
		public RetriveBean[] newArray(int size) {
			// newArray only sizes the array; its slots start out null.
			return new RetriveBean[size];
		}
	}

	/**
	 * One message of the page: its id, title, content and time, parcelled in that order.
	 */
	public static class MessageBean implements Parcelable {

		int messageId;

		String title;

		String content;

		String createTime;

		/**
		 * Found by name when the list is read, so it has to stay a public static field named
		 * CREATOR.
		 */
		public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {

			@Override
			public MessageBean createFromParcel(Parcel parcel) {
				MessageBean bean = new MessageBean();
				bean.messageId = parcel.readInt();
				bean.title = parcel.readString();
				bean.content = parcel.readString();
				bean.createTime = parcel.readString();
				return bean;
			}

			@Override
			public MessageBean[] newArray(int size) {
				return new MessageBean[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flag) {
			parcel.writeInt(messageId);
			parcel.writeString(title);
			parcel.writeString(content);
			parcel.writeString(createTime);
		}

		@Override
		public String toString() {
			return "MessageBean [messageId=" + messageId + ", title=" + title + ", content=" + content
					+ ", createTime=" + createTime + "]";
		}
	}
}
