/*
 * Another driver shown as a friend or nearby driver. It holds identity, phones, position, rating,
 * distance and destination as strings, plus an optional portrait image loaded at run time. It is
 * Serializable so it can be passed between screens.
 */
package com.alrilio.driver.entity;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * 我的好友
 */
public class MyFriends implements Serializable {
	private String account;//工号
	private String name;//姓名
	/**
	 * Status is compared as text, so "10" must be matched as a whole string, not as a number.
	 */
	private String status;//状态：0 空闲，1 忙碌，2 休息，3 下线，10 我要回家
	private String mobile_working;//工作手机
	private String mobile;//手机
	private String latitude;//纬度
	private String longitude;//经度
	private String driver_portrait_url;//头像地址
	private String avatar;//头像地址（结伴回家）
	private String stars;//星级
	private String distance;//距离
	private String destination;//目的地
	/**
	 * Bitmap is not Serializable, so this field is transient so that serializing the object does
	 * not fail. A copy that went through a Bundle comes back with it null and must load the image
	 * again.
	 */
	private transient Bitmap driver_portrait_bitmap;//头像图片（不从JSON来，不序列化）

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMobile_working() {
		return mobile_working;
	}
	public void setMobile_working(String mobile_working) {
		this.mobile_working = mobile_working;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getDriver_portrait_url() {
		return driver_portrait_url;
	}
	public void setDriver_portrait_url(String driver_portrait_url) {
		this.driver_portrait_url = driver_portrait_url;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public Bitmap getDriver_portrait_bitmap() {
		return driver_portrait_bitmap;
	}
	public void setDriver_portrait_bitmap(Bitmap driver_portrait_bitmap) {
		this.driver_portrait_bitmap = driver_portrait_bitmap;
	}
}
