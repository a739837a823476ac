package com.soldera.fanyi.http.model;

import com.hjq.http.config.IRequestServer;
import com.soldera.fanyi.helper.Constants;

/**
 * The server every EasyHttp call goes to.
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return Constants.HOST;
    }
}
