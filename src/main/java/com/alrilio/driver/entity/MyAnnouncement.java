/*
 * Announcement record holding an id, title, content and publish time as strings. It is
 * Serializable so a whole announcement can be passed between screens.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;

/**
 * 公告
 */
public class MyAnnouncement implements Serializable {
	private String id;//公告ID
	private String title;//标题
	private String content;//内容
	private String created_at;//发布时间

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
