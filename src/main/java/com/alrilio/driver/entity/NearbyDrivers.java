/*
 * Serializable summary of one nearby driver: id, name, flags, position and working state, all held
 * as strings. Coordinates must be parsed before any distance math. toString gives a one-line dump
 * in declaration order.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the derived UID and breaks
 * reading of earlier serialized instances.
 */
public class NearbyDrivers implements Serializable {
	private String id;
	private String name;
	private String is_crown;
	private String latitude;
	/**
	 * locked sits between latitude and longitude in declaration order, and toString keeps that
	 * order.
	 */
	private String locked;
	private String longitude;
	private String mobile_working;
	private String status;
	
	public String getId() {
		return id;
	}
	@Override
	public String toString() {
		// Every field is printed unquoted, so an unset field and a field holding the text "null"
		// look the same.
		return "NearbyDrivers [id=" + id + ", name=" + name + ", is_crown="
				+ is_crown + ", latitude=" + latitude + ", locked=" + locked
				+ ", longitude=" + longitude + ", mobile_working="
				+ mobile_working + ", status=" + status + "]";
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIs_crown() {
		return is_crown;
	}
	public void setIs_crown(String is_crown) {
		this.is_crown = is_crown;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLocked() {
		return locked;
	}
	public void setLocked(String locked) {
		this.locked = locked;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getMobile_working() {
		return mobile_working;
	}
	public void setMobile_working(String mobile_working) {
		this.mobile_working = mobile_working;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
