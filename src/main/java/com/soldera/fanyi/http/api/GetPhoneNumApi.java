package com.soldera.fanyi.http.api;

import com.hjq.http.config.IRequestApi;

/** Logs in with the carrier token of a one-key login. */
public final class GetPhoneNumApi implements IRequestApi {

    private String token;

    @Override
    public String getApi() {
        return "user/oneKeyLogin";
    }

    public GetPhoneNumApi setToken(String token) {
        this.token = token;
        return this;
    }
}
