package com.soldera.fanyi.http.api;

import com.hjq.http.config.IRequestApi;

/** Logs in with a phone number and its SMS code. */
public final class PhoneNumLoginApi implements IRequestApi {

    private String phone;
    private String code;

    @Override
    public String getApi() {
        return "user/mobileLogin";
    }

    public PhoneNumLoginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public PhoneNumLoginApi setCode(String code) {
        this.code = code;
        return this;
    }
}
