package com.soldera.fanyi.helper;

/**
 * Preference keys and service settings. Addresses and keys are Java system properties, so a run can
 * point the app at servers on this machine; the defaults are the addresses the app was written for.
 */
public final class Constants {

    public static final String YUYAN = "yuyan";
    public static final String TOKEN = "token";
    public static final String USER_INFO = "user_info";
    public static final String LISTFANYIMIANDUI = "list_fanyi_mian_dui_mian";
    /** Auto-play of translated speech. */
    public static final String BOBAO = "bobao";

    public static final String WECHAT_APPID = System.getProperty("wechat.appid", "");
    public static final String XUNFEI_APPID = System.getProperty("xunfei.appid", "");
    public static final String XUNFEI_APIKEY = System.getProperty("xunfei.apikey", "");
    public static final String XUNFEI_APISECRET = System.getProperty("xunfei.apisecret", "");

    /** Base of every server call; api paths are appended to it. */
    public static final String HOST = System.getProperty("fanyi.host", "https://api.example/api/");
    public static final String IAT_URL = System.getProperty("fanyi.iat", "https://iat-api.xfyun.cn/v2/iat");
    public static final String IAT_NICHE_URL = System.getProperty("fanyi.iat.niche", "https://iat-niche-api.xfyun.cn/v2/iat");

    private Constants() {
    }
}
