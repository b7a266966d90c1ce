// Stand-in for the maker's hybrid web container (outside code): the host's identity as the container knows it (app key, version, environment, context).
package android.taobao.windvane.config;

import android.content.Context;
import android.content.pm.PackageManager;

public class GlobalConfig {

    public static Context context;
    public static EnvEnum env = EnvEnum.ONLINE;
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private String appKey = "";

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** The host's name in the user agent and its channel id: this host's start sets neither. */
    public String getAppTag() {
        return "";
    }

    public String getTtid() {
        return "";
    }

    /** The host's version name; empty before a context is set. */
    public String getAppVersion() {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
