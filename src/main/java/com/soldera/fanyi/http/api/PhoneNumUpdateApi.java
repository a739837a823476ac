/*
 * Request that changes the phone number; phone and code are set through the chained setters before
 * sending.
 */
package com.soldera.fanyi.http.api;

import com.hjq.http.config.IRequestApi;

/** Changes the logged-in user's phone number, checked by SMS code. */
public final class PhoneNumUpdateApi implements IRequestApi {

    /**
     * The new number, which the SMS code was sent to.
     */
    private String phone;
    private String code;

    @Override
    public String getApi() {
        return "user/updateMobile";
    }

    public PhoneNumUpdateApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public PhoneNumUpdateApi setCode(String code) {
        this.code = code;
        return this;
    }
}
