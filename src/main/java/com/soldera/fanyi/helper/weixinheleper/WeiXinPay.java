/*
 * Holds the six strings of a WeChat pay request as plain getters and setters, with no checks or
 * conversion; filling them and handing them on is up to the caller.
 */
package com.soldera.fanyi.helper.weixinheleper;

/** The signed order fields a WeChat pay request needs. */
public class WeiXinPay {

    private String noncestr;
    /**
     * Holds the order's package field, whose name is a Java keyword.
     */
    private String package_value;
    private String partnerid;
    private String prepayid;
    private String sign;
    /**
     * Kept as a String here, while PayResBean reads the server's timestamp as a long.
     */
    private String timestamp;

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
