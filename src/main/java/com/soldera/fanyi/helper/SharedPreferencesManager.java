/*
 * Wraps one process-wide MMKV store in static get and put calls, plus readers that rebuild stored
 * JSON strings into beans with Gson. init must run before any other call, since every method uses
 * kv and it stays null until then. When a key is absent, reads fall back to a default: an empty
 * string, 1 for integers and false for booleans, unless the caller passes its own.
 */
package com.soldera.fanyi.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.soldera.fanyi.http.response.FanYiListBean;
import com.soldera.fanyi.http.response.UserInfoBean;

public class SharedPreferencesManager {

     private static MMKV kv;

     public static void init(Context mContext) {
        MMKV.initialize(mContext);
        kv = MMKV.defaultMMKV();

    }

    public static void putInteger(String key, int v) {
        kv.encode(key, v);
    }

    public static void putString(String key, String v) {
        kv.encode(key, v);
    }

    public static void putBoolean(String key, boolean v) {
        kv.encode(key, v);
    }

    public static String getString(String key) {
        return kv.decodeString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        //元素不在的情况会返回去默认值
        return kv.decodeString(key, defaultValue);
    }

    public static int getInteger(String key) {
        // The default here is 1, not 0, so an unset key reads as 1.
        return kv.decodeInt(key, 1);
    }

    public static int getInteger(String key, int defValue) {
        //元素不在的情况会返回去默认值
        return kv.decodeInt(key, defValue);
    }

    public static Boolean getBoolean(String key) {
        return kv.decodeBool(key, false);
    }

    public static Boolean getBoolean(String key, boolean defValue) {
        //元素不在的情况会返回去默认值
        return kv.decodeBool(key, defValue);
    }


    public static FanYiListBean getFanYiList(String key) {
        // An absent key and a stored empty string both give null; otherwise the whole string is
        // parsed as a FanYiListBean.
        String s = kv.decodeString(key, "");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(s)) {
            return gson.fromJson(s, FanYiListBean.class);
        } else {
            return null;
        }
    }

    public static UserInfoBean getUserBean() {
        // Same rule as getFanYiList, read from the fixed Constants.USER_INFO key.
        String s = kv.decodeString(Constants.USER_INFO, "");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(s)) {
            return gson.fromJson(s, UserInfoBean.class);
        } else {
            return null;
        }

    }


}
