/*
 * One customer rating of the driver. Content, star level and time are all kept as strings.
 */
package com.alrilio.driver.entity;

/**
 * 我的评价
 */
public class MyEvaluation {
	private String content;//评价内容
	private String stars;//星级
	private String created_at;//时间

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
