/*
 * Routes URLs to third-party apps. load parses a JSON array of [urlFragment, packageName] pairs
 * into a static list. interceptOpenApp checks a URL against those pairs in list order. On the
 * first pair whose fragment the URL contains, it opens the URL in that package if it is installed.
 * If the package is not installed, it opens the package's store listing: first through the Play
 * Store app, then through the web page. The list is shared by every caller and only grows, so load
 * must run before interception can match anything.
 */
package com.zalnotra.android.weex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.utils.LLog;

import java.util.ArrayList;

/**
 * 三方APP打开/跳转的管理类
 *
 */
public class AppOpenUtils {
    private static final String TAG = "AppOpenUtils";
    /**
     * Static and only appended to by load, so loading the same JSON twice duplicates entries;
     * since the first match wins, duplicates change nothing.
     */
    private static final ArrayList<AppInfo> sApps = new ArrayList<>();

    /**
     * Holder idiom: the instance is created when instance() first touches this class, and class
     * initialization makes that creation happen once.
     */
    public static class SINGLE_HOLDER {
        public static final AppOpenUtils instance = new AppOpenUtils();

        private SINGLE_HOLDER() {
        }
    };

    public static AppOpenUtils instance() {
        return SINGLE_HOLDER.instance;
    }

    /**
     * getPackageInfo throws when the package is not installed; any throwable from the lookup is
     * logged and read as not installed.
     */
    private boolean isInstallApp(String packageName) {
        try {
            PackageManager manager = LazGlobal.sApplication.getPackageManager();
            manager.getPackageInfo(packageName, 1);
            return true;
        } catch (Throwable e) {
            LLog.e(TAG, "check installed app failed:", e);
            return false;
        }
    }

    /**
     * 拦截跳转三方app
     * 拦截之后可能跳转到play store去下载
     */
    public boolean interceptOpenApp(Context context, String url) {
        if (context == null) {
            return false;
        }
        if(!TextUtils.isEmpty(url)) {
            for (AppInfo app : sApps) {
                if (app != null && !TextUtils.isEmpty(app.url) && url.contains(app.url)
                        && !TextUtils.isEmpty(app.packageName)) {
                    if(isInstallApp(app.packageName)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Restricting the intent to the package keeps other handlers of the
                            // URL from receiving it.
                            intent.setPackage(app.packageName);
                            // NEW_TASK lets startActivity work when the given context is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Throwable e) {
                            LLog.e(TAG, "can not jump to the app:", e);
                        }
                    } else {
                        try {
                            //未安装的应用直接跳转google play
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName));
                            intent.setPackage("com.android.vending");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }catch (ActivityNotFoundException noPlayStore) {
                            try {
                                //如果没有google play直接跳去网站
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName));
                                // Checking for a resolving activity avoids
                                // ActivityNotFoundException; if none resolves, nothing opens but
                                // the method still returns true.
                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(intent);
                                }
                            } catch (Throwable e) {
                                LLog.e(TAG, "go to playstore error:", e);
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载json数据
     */
    public void load(String json) {
        // The expected shape is [["fragment","package"], ...]. Elements that are null or not
        // exactly two long are skipped. A parse failure is logged and stops the loop, and pairs
        // added before it stay in the list.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray apps = JSON.parseArray(json);
                for (int i = 0; i < apps.size(); i++) {
                    JSONArray arr = apps.getJSONArray(i);
                    if (arr != null && !arr.isEmpty() && arr.size() == 2) {
                        //scheme
                        String url = arr.getString(0);
                        //包名
                        String packageName = arr.getString(1);
                        sApps.add(new AppInfo(url, packageName));
                    }
                }
            } catch (Throwable e) {
                LLog.e(TAG, "load error:", e);
            }
        }
    }
}
