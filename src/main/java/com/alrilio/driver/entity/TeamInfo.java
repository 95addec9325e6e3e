/*
 * Holds one driver's entry in the team data. Each field sits next to its getter and setter, which
 * store and return values unchanged. Coordinates and figures such as stars and jobcount are
 * Strings and are never parsed here, while is_crown and experience are boxed Integers that stay
 * null until set. Besides the avatar string, the class can carry a decoded Bitmap; the two are set
 * separately and neither updates the other.
 */
package com.alrilio.driver.entity;

import android.graphics.Bitmap;

/**
* 司乘组队
*/
public class TeamInfo {
    private String comments_count;

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    private String real_longitude;

    public String getReal_longitude() {
        return real_longitude;
    }

    public void setReal_longitude(String real_longitude) {
        this.real_longitude = real_longitude;
    }

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    private String driverid;

    public String getDriverid() {
        return driverid;
    }

    public void setDriverid(String driverid) {
        this.driverid = driverid;
    }

    private String resident;

    public String getResident() {
        return resident;
    }

    public void setResident(String resident) {
        this.resident = resident;
    }

    private String mobile_working;

    public String getMobile_working() {
        return mobile_working;
    }

    public void setMobile_working(String mobile_working) {
        this.mobile_working = mobile_working;
    }

    private String jobcount;

    public String getJobcount() {
        return jobcount;
    }

    public void setJobcount(String jobcount) {
        this.jobcount = jobcount;
    }

    /**
     * Boxed Integer, null until set, so comparing it with == 1 or assigning it to an int unboxes
     * it and throws NullPointerException unless the caller checks for null first.
     */
    private Integer is_crown;

    public Integer getIs_crown() {
        return is_crown;
    }

    public void setIs_crown(Integer is_crown) {
        this.is_crown = is_crown;
    }

    private String stars;

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    /**
     * real_latitude/real_longitude and latitude/longitude are two separate coordinate pairs held
     * as text; nothing here converts them or keeps the two pairs consistent.
     */
    private String real_latitude;

    public String getReal_latitude() {
        return real_latitude;
    }

    public void setReal_latitude(String real_latitude) {
        this.real_latitude = real_latitude;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private String accept_time;

    public String getAccept_time() {
        return accept_time;
    }

    public void setAccept_time(String accept_time) {
        this.accept_time = accept_time;
    }

    private String longitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private Integer experience;

    public Integer getExperience() {
        return experience;
    }

    public void setExperience(Integer experience) {
        this.experience = experience;
    }

    private String latitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Decoded image held in memory with the object until the setter replaces it or the instance is
     * dropped. Bitmap is an Android framework type, so this class only loads where those classes
     * are present.
     */
    private Bitmap avatar_bitmap;

    public Bitmap getAvatar_bitmap() {
        return avatar_bitmap;
    }

    public void setAvatar_bitmap(Bitmap avatar_bitmap) {
        this.avatar_bitmap = avatar_bitmap;
    }
}
