package com.soldera.fanyi.http.api;

import com.hjq.http.config.IRequestApi;

/** Logs in with the code of a WeChat authorization. */
public final class WeiXinLoginApi implements IRequestApi {

    private String code;

    @Override
    public String getApi() {
        return "user/wxLogin";
    }

    public WeiXinLoginApi setCode(String code) {
        this.code = code;
        return this;
    }
}
