package com.soldera.fanyi.helper.weixinheleper;

/**
 * A WeChat answer posted on the EventBus by the entry activities: type 1 = sign-in (code set),
 * type 3 = payment. errCode 0 means success.
 */
public class WeiXin {

    private final int type;
    private final int errCode;
    private final String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
