/*
 * Holds a driver's profile, order counters and settings as a mutable record; each getter and
 * setter returns or stores its field unchanged, with no checks. Counters such as
 * total_orders_number are boxed Integers that read null until set, while similar figures such as
 * completed_orders_number, saving and the two rates are Strings. Five String fields start with
 * preset text values that hold until a setter overwrites them. toString renders every field, the
 * portrait Bitmap included, for debugging.
 */
package com.alrilio.driver.entity;

import android.graphics.Bitmap;

/**
* 司机用户信息
*/
public class UserInfo {
    /**
     * No result codes are defined here; a fresh instance returns null from getResult, so a caller
     * comparing it with an int must check for null first to avoid a NullPointerException on
     * unboxing.
     */
    private Integer result;
    private Integer total_rejected_orders_number;
    private Integer status;
    private Integer total_annoucements_files;
    private Integer total_customer_cancelled_orders_number;
    private Integer total_annoucements_info;
    private Integer total_orders_number;
    private String driver_portrait_url;
    private Integer total_driver_cancelled_orders_number;
    private String all_announcements_ids;
    private Integer is_crown;
    private String stars;
    private Integer total_annoucements_activities;
    private String onsite_waiting_order_id;
    private Integer total_undone_orders_number;
    private String age;
    private String name;
    /**
     * Held as text while total_orders_number and the other order totals are Integers, so adding or
     * comparing these needs a parse, which fails on null or non-numeric text.
     */
    private String completed_orders_number;
    private String saving;
    private String driver_id;
    private String identification_number;
    private Integer experience;
    /**
     * my_cancal_rate and my_reject_rate are stored verbatim; the class does not derive them from
     * the cancelled, rejected or total order counts, so they can disagree with those counts.
     */
    private String my_cancal_rate;
    private String credit;
    private String sim;
    private String my_reject_rate;
    private Integer orders_count_today;
    private Integer incomes_count_today;
    private Integer total_online;
    private Integer total_busy;
    /**
     * Preset values: on a fresh instance these five getters return "20", "30", "30", "60" and "3".
     * A setter replaces the value outright, so passing null leaves null rather than falling back
     * to the preset.
     */
    private String unit_price_waiting = "20";
    private String free_waiting_time = "30";
    /**
     * unit_price_waiting, free_waiting_time and unit_time_out_of_basic share their names with
     * fields in Price, which start as null; no code here copies values between the two classes.
     */
    private String unit_time_out_of_basic = "30";
    private String correct_time = "60";
    private String can_correct_down_min = "3";
    /**
     * mini_saving and saving are both text, and the class never compares them.
     */
    private String mini_saving;
    /**
     * Boxed Doubles, null until set; OrderInfo instead keeps customer_longitude as a primitive
     * that reads 0.0.
     */
    private Double customer_latitude;
    private Double customer_longitude;
    /**
     * Text here, whereas OrderInfo keeps branch_id as an int, so matching the two needs a
     * conversion.
     */
    private String branch_id;
    private String score;
    /**
     * Text, not a boolean, so callers decide how to read its value.
     */
    private String require_camera;
    private String service_phone;

    /**
     * Builds one line in declaration order and appends driver_portrait_bitmap, declared further
     * down, last. Every field appears: Strings in single quotes, numbers and objects without
     * quotes, so a null String shows as name='null' and a null Integer as result=null.
     * Concatenation uses the Bitmap's own toString text, not its pixel data.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "result=" + result +
                ", total_rejected_orders_number=" + total_rejected_orders_number +
                ", status=" + status +
                ", total_annoucements_files=" + total_annoucements_files +
                ", total_customer_cancelled_orders_number=" + total_customer_cancelled_orders_number +
                ", total_annoucements_info=" + total_annoucements_info +
                ", total_orders_number=" + total_orders_number +
                ", driver_portrait_url='" + driver_portrait_url + '\'' +
                ", total_driver_cancelled_orders_number=" + total_driver_cancelled_orders_number +
                ", all_announcements_ids='" + all_announcements_ids + '\'' +
                ", is_crown=" + is_crown +
                ", stars='" + stars + '\'' +
                ", total_annoucements_activities=" + total_annoucements_activities +
                ", onsite_waiting_order_id='" + onsite_waiting_order_id + '\'' +
                ", total_undone_orders_number=" + total_undone_orders_number +
                ", age='" + age + '\'' +
                ", name='" + name + '\'' +
                ", completed_orders_number='" + completed_orders_number + '\'' +
                ", saving='" + saving + '\'' +
                ", driver_id='" + driver_id + '\'' +
                ", identification_number='" + identification_number + '\'' +
                ", experience=" + experience +
                ", my_cancal_rate='" + my_cancal_rate + '\'' +
                ", credit='" + credit + '\'' +
                ", sim='" + sim + '\'' +
                ", my_reject_rate='" + my_reject_rate + '\'' +
                ", orders_count_today=" + orders_count_today +
                ", incomes_count_today=" + incomes_count_today +
                ", total_online=" + total_online +
                ", total_busy=" + total_busy +
                ", unit_price_waiting='" + unit_price_waiting + '\'' +
                ", free_waiting_time='" + free_waiting_time + '\'' +
                ", unit_time_out_of_basic='" + unit_time_out_of_basic + '\'' +
                ", correct_time='" + correct_time + '\'' +
                ", can_correct_down_min='" + can_correct_down_min + '\'' +
                ", mini_saving='" + mini_saving + '\'' +
                ", customer_latitude=" + customer_latitude +
                ", customer_longitude=" + customer_longitude +
                ", branch_id='" + branch_id + '\'' +
                ", score='" + score + '\'' +
                ", require_camera='" + require_camera + '\'' +
                ", service_phone='" + service_phone + '\'' +
                ", driver_portrait_bitmap=" + driver_portrait_bitmap +
                '}';
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public String getRequire_camera() {
        return require_camera;
    }

    public void setRequire_camera(String require_camera) {
        this.require_camera = require_camera;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public Double getCustomer_latitude() {
        return customer_latitude;
    }

    public void setCustomer_latitude(Double customer_latitude) {
        this.customer_latitude = customer_latitude;
    }

    public Double getCustomer_longitude() {
        return customer_longitude;
    }

    public void setCustomer_longitude(Double customer_longitude) {
        this.customer_longitude = customer_longitude;
    }

    public String getMini_saving() {
        return mini_saving;
    }

    public void setMini_saving(String mini_saving) {
        this.mini_saving = mini_saving;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public Integer getTotal_rejected_orders_number() {
        return total_rejected_orders_number;
    }

    public void setTotal_rejected_orders_number(Integer total_rejected_orders_number) {
        this.total_rejected_orders_number = total_rejected_orders_number;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTotal_annoucements_files() {
        return total_annoucements_files;
    }

    public void setTotal_annoucements_files(Integer total_annoucements_files) {
        this.total_annoucements_files = total_annoucements_files;
    }

    public Integer getTotal_customer_cancelled_orders_number() {
        return total_customer_cancelled_orders_number;
    }

    public void setTotal_customer_cancelled_orders_number(Integer total_customer_cancelled_orders_number) {
        this.total_customer_cancelled_orders_number = total_customer_cancelled_orders_number;
    }

    public Integer getTotal_annoucements_info() {
        return total_annoucements_info;
    }

    public void setTotal_annoucements_info(Integer total_annoucements_info) {
        this.total_annoucements_info = total_annoucements_info;
    }

    public Integer getTotal_orders_number() {
        return total_orders_number;
    }

    public void setTotal_orders_number(Integer total_orders_number) {
        this.total_orders_number = total_orders_number;
    }

    public String getDriver_portrait_url() {
        return driver_portrait_url;
    }

    public void setDriver_portrait_url(String driver_portrait_url) {
        this.driver_portrait_url = driver_portrait_url;
    }

    public Integer getTotal_driver_cancelled_orders_number() {
        return total_driver_cancelled_orders_number;
    }

    public void setTotal_driver_cancelled_orders_number(Integer total_driver_cancelled_orders_number) {
        this.total_driver_cancelled_orders_number = total_driver_cancelled_orders_number;
    }

    public String getAll_announcements_ids() {
        return all_announcements_ids;
    }

    public void setAll_announcements_ids(String all_announcements_ids) {
        this.all_announcements_ids = all_announcements_ids;
    }

    public Integer getIs_crown() {
        return is_crown;
    }

    public void setIs_crown(Integer is_crown) {
        this.is_crown = is_crown;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public Integer getTotal_annoucements_activities() {
        return total_annoucements_activities;
    }

    public void setTotal_annoucements_activities(Integer total_annoucements_activities) {
        this.total_annoucements_activities = total_annoucements_activities;
    }

    /**
     * Held as a String, whereas OrderInfo ids are ints; nothing here checks that it names an
     * existing order.
     */
    public String getOnsite_waiting_order_id() {
        return onsite_waiting_order_id;
    }

    public void setOnsite_waiting_order_id(String onsite_waiting_order_id) {
        this.onsite_waiting_order_id = onsite_waiting_order_id;
    }

    public Integer getTotal_undone_orders_number() {
        return total_undone_orders_number;
    }

    public void setTotal_undone_orders_number(Integer total_undone_orders_number) {
        this.total_undone_orders_number = total_undone_orders_number;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompleted_orders_number() {
        return completed_orders_number;
    }

    public void setCompleted_orders_number(String completed_orders_number) {
        this.completed_orders_number = completed_orders_number;
    }

    public String getSaving() {
        return saving;
    }

    public void setSaving(String saving) {
        this.saving = saving;
    }

    /**
     * A String here, an int in OrderInfo and a String named driverid in TeamInfo, so comparing ids
     * across these classes needs a conversion.
     */
    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getIdentification_number() {
        return identification_number;
    }

    public void setIdentification_number(String identification_number) {
        this.identification_number = identification_number;
    }

    public Integer getExperience() {
        return experience;
    }

    public void setExperience(Integer experience) {
        this.experience = experience;
    }

    public String getMy_cancal_rate() {
        return my_cancal_rate;
    }

    public void setMy_cancal_rate(String my_cancal_rate) {
        this.my_cancal_rate = my_cancal_rate;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getMy_reject_rate() {
        return my_reject_rate;
    }

    public void setMy_reject_rate(String my_reject_rate) {
        this.my_reject_rate = my_reject_rate;
    }

    /**
     * Declared apart from the other fields but still included in toString. It is independent of
     * driver_portrait_url: setting the URL does not load or clear the bitmap, and setting the
     * bitmap leaves the URL unchanged.
     */
    private Bitmap driver_portrait_bitmap;

    public Bitmap getDriver_portrait_bitmap() {
        return driver_portrait_bitmap;
    }

    public void setDriver_portrait_bitmap(Bitmap driver_portrait_bitmap) {
        this.driver_portrait_bitmap = driver_portrait_bitmap;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    /**
     * orders_count_today, incomes_count_today, total_online and total_busy are boxed Integers,
     * null until set; nothing here resets them or ties them to a date.
     */
    public Integer getOrders_count_today() {
        return orders_count_today;
    }

    public void setOrders_count_today(Integer orders_count_today) {
        this.orders_count_today = orders_count_today;
    }

    public Integer getIncomes_count_today() {
        return incomes_count_today;
    }

    public void setIncomes_count_today(Integer incomes_count_today) {
        this.incomes_count_today = incomes_count_today;
    }

    public Integer getTotal_online() {
        return total_online;
    }

    public void setTotal_online(Integer total_online) {
        this.total_online = total_online;
    }

    public Integer getTotal_busy() {
        return total_busy;
    }

    public void setTotal_busy(Integer total_busy) {
        this.total_busy = total_busy;
    }

    /**
     * Returns the preset "20" on a fresh instance; after setUnit_price_waiting it returns the
     * stored text as given, including null or non-numeric text.
     */
    public String getUnit_price_waiting() {
        return unit_price_waiting;
    }

    public void setUnit_price_waiting(String unit_price_waiting) {
        this.unit_price_waiting = unit_price_waiting;
    }

    public String getFree_waiting_time() {
        return free_waiting_time;
    }

    public void setFree_waiting_time(String free_waiting_time) {
        this.free_waiting_time = free_waiting_time;
    }

    public String getUnit_time_out_of_basic() {
        return unit_time_out_of_basic;
    }

    public void setUnit_time_out_of_basic(String unit_time_out_of_basic) {
        this.unit_time_out_of_basic = unit_time_out_of_basic;
    }

    /**
     * correct_time and can_correct_down_min have no counterpart in Price; their presets "60" and
     * "3" apply until they are replaced.
     */
    public String getCorrect_time() {
        return correct_time;
    }

    public void setCorrect_time(String correct_time) {
        this.correct_time = correct_time;
    }

    public String getCan_correct_down_min() {
        return can_correct_down_min;
    }

    /**
     * Stores any String, including text larger than correct_time or negative text, because the
     * class compares neither value.
     */
    public void setCan_correct_down_min(String can_correct_down_min) {
        this.can_correct_down_min = can_correct_down_min;
    }
}
