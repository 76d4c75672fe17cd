/*
 * Stand-in for Umeng common SDK's UMUtils (the served AAR's classes fail JVM verification):
 * only the member this app calls.
 */
package com.umeng.commonsdk.utils;

import android.app.ActivityManager;
import android.content.Context;

public class UMUtils {
    /** True when the calling process is the app's main process (named as the package). */
    public static boolean isMainProgress(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return true;
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.pid == pid) return context.getPackageName().equals(p.processName);
        }
        return true;
    }
}
