/*
 * Stand-in for MMKV (com.tencent.mmkv), whose native library does not load on the JVM host; written
 * from its callers: the same key-value calls, kept in the app's SharedPreferences named "mmkv.default".
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public final class MMKV {

    private static SharedPreferences sDefault;

    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static void initialize(Context context) {
        sDefault = context.getApplicationContext().getSharedPreferences("mmkv.default", Context.MODE_PRIVATE);
    }

    public static MMKV defaultMMKV() {
        if (sDefault == null) {
            throw new IllegalStateException("MMKV.initialize(Context) was not called");
        }
        return new MMKV(sDefault);
    }

    public void encode(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void encode(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void encode(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public String decodeString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }
}
