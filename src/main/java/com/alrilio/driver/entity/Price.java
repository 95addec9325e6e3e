/*
 * Carries one fare rule as eight String fields, each with a getter and setter that store and
 * return it unchanged. Nothing is parsed, so any distance, time or money arithmetic happens in the
 * caller, which must cope with null or non-numeric text. Because the class implements
 * Serializable, an instance can go through Java object serialization. It declares no
 * serialVersionUID, so the JVM derives one from the class shape, and adding or renaming a field
 * stops previously serialized copies from being read back.
 */
package com.alrilio.driver.entity;

import java.io.Serializable;

/**
* 价格
*/
public class Price implements Serializable {
    private String unit_price_out_of_basic;
    private String basic_distance;
    /**
     * unit_price_waiting, free_waiting_time and unit_time_out_of_basic share their names with
     * fields of UserInfo, which start with preset text; here they start as null.
     */
    private String unit_price_waiting;
    private String unit_distance_out_of_basic;
    private String order_created_at;
    private String basic_charge;
    private String free_waiting_time;
    private String unit_time_out_of_basic;


    public String getUnit_price_out_of_basic() {
        return unit_price_out_of_basic;
    }

    public void setUnit_price_out_of_basic(String unit_price_out_of_basic) {
        this.unit_price_out_of_basic = unit_price_out_of_basic;
    }

    public String getBasic_distance() {
        return basic_distance;
    }

    public void setBasic_distance(String basic_distance) {
        this.basic_distance = basic_distance;
    }

    public String getUnit_price_waiting() {
        return unit_price_waiting;
    }

    public void setUnit_price_waiting(String unit_price_waiting) {
        this.unit_price_waiting = unit_price_waiting;
    }

    public String getUnit_distance_out_of_basic() {
        return unit_distance_out_of_basic;
    }

    public void setUnit_distance_out_of_basic(String unit_distance_out_of_basic) {
        this.unit_distance_out_of_basic = unit_distance_out_of_basic;
    }

    public String getOrder_created_at() {
        return order_created_at;
    }

    public void setOrder_created_at(String order_created_at) {
        this.order_created_at = order_created_at;
    }

    public String getBasic_charge() {
        return basic_charge;
    }

    public void setBasic_charge(String basic_charge) {
        this.basic_charge = basic_charge;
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
}
