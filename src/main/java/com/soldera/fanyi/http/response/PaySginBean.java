/*
 * Plain serializable data holder of nine fields, each reached through one getter and one setter
 * that read or assign it directly with no validation, formatting or conversion. The setters take
 * camelCase parameter names but write the snake_case fields, so the field names are what Java
 * serialization records. Nothing here computes or checks sign against the other fields; the class
 * only carries the values it is given.
 */
package com.soldera.fanyi.http.response;

import java.io.Serializable;

public class PaySginBean implements Serializable {

    /**
     * Stored as an int, so it holds at most 2147483647; a larger value cannot be set without
     * overflowing before the call.
     */
    private int timestamp;
    private String mch_id;
    private String appid;
    /**
     * The int fields, plan_id and request_serial, default to 0 when never set, which a reader
     * cannot tell apart from an explicit 0.
     */
    private int plan_id;
    private String notify_url;
    /**
     * Kept as an opaque string; no method in this class derives or verifies it.
     */
    private String sign;
    private int request_serial;
    private String contract_display_account;
    private String contract_code;

    public int getTimestamp() {
        return timestamp;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getAppid() {
        return appid;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getSign() {
        return sign;
    }

    public int getRequest_serial() {
        return request_serial;
    }

    public String getContract_display_account() {
        return contract_display_account;
    }

    public String getContract_code() {
        return contract_code;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setMch_id(String mchId) {
        this.mch_id = mchId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPlan_id(int planId) {
        this.plan_id = planId;
    }

    public void setNotify_url(String notifyUrl) {
        this.notify_url = notifyUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRequest_serial(int requestSerial) {
        this.request_serial = requestSerial;
    }

    public void setContract_display_account(String contractDisplayAccount) {
        this.contract_display_account = contractDisplayAccount;
    }

    public void setContract_code(String contractCode) {
        this.contract_code = contractCode;
    }
}
