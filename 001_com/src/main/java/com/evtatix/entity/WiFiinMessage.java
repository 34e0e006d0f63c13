/*
 * Holds one system message with an id, title, content, creation time and read flag; identity,
 * hashing and ordering all rest on messageId alone.
 */
package com.evtatix.entity;

import java.io.Serializable;

/**
 * 系统消息
 */

public class WiFiinMessage implements Serializable, Comparable<WiFiinMessage> {
	int messageId;
	String title;
	String content;
	String createTime;
	int read;

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Exposes the createTime field under the name createdTime.
	 */
	public String getCreatedTime() {
		return createTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createTime = createdTime;
	}

	public String toString() {
		return "WiFiinMessage [" + "messageId=" + messageId + ", title="
				+ title + ", content=" + content + ", createTime=" + createTime
				+ ", read=" + read + "]";
	}

	@Override
	public int hashCode() {
		// Adds 31 to messageId, so messages equal by id share a hash.
		return messageId + 31;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WiFiinMessage other = (WiFiinMessage) obj;
		if (messageId != other.getMessageId())
			return false;
		return true;
	}

	@Override
	public int compareTo(WiFiinMessage another) {
		int value = 1;
		try {
			if (another != null) {
				value = another.getMessageId() - this.getMessageId();
			}
		} catch (Exception e) {
		}
		return value;
	}
}
