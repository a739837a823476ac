package com.soldera.fanyi.http.api;

import com.hjq.http.config.IRequestApi;

/** Asks the server to send an SMS code to the phone. */
public final class GetCodeApi implements IRequestApi {

    private String phone;

    @Override
    public String getApi() {
        return "user/sendCode";
    }

    public GetCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
