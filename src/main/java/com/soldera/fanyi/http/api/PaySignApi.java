package com.soldera.fanyi.http.api;

import com.hjq.http.config.IRequestApi;

/** Has the server sign a WeChat pay order for a VIP package. */
public final class PaySignApi implements IRequestApi {

    private int id;

    @Override
    public String getApi() {
        return "user/paySign";
    }

    public PaySignApi setId(int id) {
        this.id = id;
        return this;
    }
}
