/*
 * One feedback entry. MyFeedBackActivity shows a reply mark whenever comment is non-null, and
 * passes the entry to the detail screen through putSerializable.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;

/**
 * 意见反馈
 */
public class MyFeedBack implements Serializable {
	private String content;//反馈内容
	private String created_at;//时间
	private String comment;//回复，null 表示未回复

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}
