/*
 * Stand-in for Umeng common SDK's UMConfigure (the served AAR's classes fail JVM verification):
 * only the members this app calls. It keeps the settings; no analytics is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
        log("preInit " + channel);
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
        log("init " + channel + " device type " + deviceType);
    }

    private static void log(String msg) {
        if (logEnabled) Log.i("UMConfigure", msg + " (" + appKey + ")");
    }
}
