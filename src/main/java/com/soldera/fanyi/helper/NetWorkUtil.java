/*
 * Static checks of the device's connectivity through ConnectivityManager. Type checks compare the
 * active network's type with the mobile or WiFi constants. Whether mobile data is switched on is
 * read by calling ConnectivityManager's getMobileDataEnabled through reflection. isAllEnable is
 * true only when both the WiFi check and the reflective check hold.
 */
package com.soldera.fanyi.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

public class NetWorkUtil {

    /**
     * 判断当前网络是否为移动数据网络
     */
    public static boolean isMobile(Context mContext) {

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which the next check turns into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        }

        //MOBILE为移动数据网络 ，WIFI为WiFi网络
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否连接WIFI
     */
    public static boolean isWiFiEnable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False unless an active network exists, reports itself available and is of WiFi type; a
        // connected mobile network still gives false.
        if (networkInfo == null || !networkInfo.isAvailable() || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            return false;
        }
        return true;
    }

    public static boolean isMobileEnableReflex(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looked up by name and made accessible; any failure in the lookup or the call,
            // including a null manager, is printed and answered with false.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isAllEnable(Context context) {
        return isWiFiEnable(context) && isMobileEnableReflex(context);
    }

}
