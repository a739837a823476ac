/*
 * Pay parameters returned by the server, read only through getters after parsing.
 */
package com.soldera.fanyi.http.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * WeChat pay parameters signed by the server; "package" is a Java keyword, hence packageX.
 */
public class PayResBean implements Serializable {

    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * A number of seconds in the JSON; WeiXinPay keeps it as a String, so copying across needs a
     * conversion.
     */
    private long timestamp;
    /**
     * Maps the JSON key package onto packageX.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
