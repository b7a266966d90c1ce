package com.taobao.windmill;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import lib.windmill.core.env.WindmillEnv;

/**
 * Which process the container runs in (mini apps run in the app's own process here) and how strong
 * the device is.
 */
public class WMLMultiProcessUtils {

    public static String getProcessName() {
        // Application.getProcessName exists from API 28. Below that the package name is used,
        // which names the main process, so isSubProcess is false there.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        Context context = WindmillEnv.getInstance().getApplicationContext();
        // With no context yet, the name is empty. It has no ':', so it counts as the main process.
        return context == null ? "" : context.getPackageName();
    }

    public static boolean isSubProcess() {
        String name = getProcessName();
        // Secondary processes are named package:suffix, such as "com.example:sub"; the main
        // process name has no colon.
        return name != null && name.contains(":");
    }

    public static boolean isInSubProcess() {
        return isSubProcess();
    }

    /** Mini apps run in separate processes only when the host runs them in one. */
    public static boolean isMultiProcess() {
        return isSubProcess();
    }

    /** The device's class by the memory an app may use: "high", "medium" or "low". */
    public static String getPhoneClass() {
        Context context = WindmillEnv.getInstance().getApplicationContext();
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager == null ? 0 : manager.getMemoryClass();
        // getMemoryClass is the per-app heap limit in MB. 256 gives "high", 192 gives "medium", 96
        // gives "low". With no context the value is 0, which gives "low".
        return memoryClass >= 256 ? "high" : memoryClass >= 128 ? "medium" : "low";
    }
}
