package com.soldera.fanyi.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The logged-in user's profile; the user comes from the access-token header.
 */
public final class UserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/info";
    }
}
