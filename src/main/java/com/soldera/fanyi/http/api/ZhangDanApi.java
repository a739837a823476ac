/*
 * Request for one page of orders; page and token are set through the chained setters.
 */
package com.soldera.fanyi.http.api;

import com.hjq.http.config.IRequestApi;

/** One page of the user's orders. */
public final class ZhangDanApi implements IRequestApi {

    /**
     * Page number to fetch, 0 unless setPage is called.
     */
    private int page;
    private String token;

    @Override
    public String getApi() {
        return "user/orderList";
    }

    public ZhangDanApi setPage(int page) {
        this.page = page;
        return this;
    }

    public ZhangDanApi setToken(String token) {
        this.token = token;
        return this;
    }
}
