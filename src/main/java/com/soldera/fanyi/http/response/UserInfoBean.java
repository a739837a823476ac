/*
 * Plain serializable data holder of eighteen user fields, each read by a getter and written by a
 * setter that assigns it directly with no checks. Getters and setters are grouped apart rather
 * than paired, and the setters take camelCase parameter names while writing the snake_case fields.
 * Times are stored in mixed forms: vip_time, update_time and create_time as strings, last_pay_time
 * as an int, so code comparing them must convert first. Primitive fields fall back to 0 or false
 * when never set, which cannot be told apart from a real 0 or false.
 */
package com.soldera.fanyi.http.response;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    private int id;
    private String language;
    /**
     * The boolean getter for this field is isIs_vip, built by putting "is" before the field name
     * as it stands.
     */
    private boolean is_vip;
    private String vip_time;
    private String update_time;
    /**
     * Unlike the other time fields this one is an int, limited to 2147483647, and defaults to 0.
     */
    private int last_pay_time;
    private String open_id;
    private String unionid;
    /**
     * Held as a plain string and returned as is by getToken; this class neither stores nor
     * refreshes it anywhere else.
     */
    private String token;
    /**
     * A long rather than an int, so values above 2147483647 fit; 0 is both the default and a
     * possible stored value.
     */
    private long mobile;
    private int gender;
    /**
     * Unlike is_vip this field has no underscore, so its getter is isBindMobile.
     */
    private boolean bindMobile;
    private String username;
    private String create_time;
    private String city;
    private String province;
    private String country;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getVip_time() {
        return vip_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getLast_pay_time() {
        return last_pay_time;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getToken() {
        return token;
    }

    public long getMobile() {
        return mobile;
    }

    public int getGender() {
        return gender;
    }

    public String getUsername() {
        return username;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns false until setIs_vip(true) is called.
     */
    public boolean isIs_vip() {
        return is_vip;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setVip_time(String vipTime) {
        this.vip_time = vipTime;
    }

    public void setUpdate_time(String updateTime) {
        this.update_time = updateTime;
    }

    public void setLast_pay_time(int lastPayTime) {
        this.last_pay_time = lastPayTime;
    }

    public void setOpen_id(String openId) {
        this.open_id = openId;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCreate_time(String createTime) {
        this.create_time = createTime;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
