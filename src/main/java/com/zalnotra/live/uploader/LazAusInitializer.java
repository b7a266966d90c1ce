/*
 * Configures the upload SDK once for the push environment the app runs in. initSDK gives
 * UploaderGlobal the context and registers an EnvironmentElement through initUploadOSSEnv. It then
 * maps the environment code to an uploader mode and registers a dependency built from that mode.
 * The static initialized flag makes later calls return at once, and it is set only after every
 * step has finished, so an exception partway leaves it false. Both methods read the environment
 * code from LazLivePushSDKRuntime, and their 0/1/2 numbering matches.
 */
package com.zalnotra.live.uploader;

import android.content.Context;

import c.y.b.a_2;
import c.y.b.b_2;

import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.utils.ConfigHelper;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.uploader.export.EnvironmentElement;
import com.uploader.export.UploaderGlobal;

import mtopsdk.mtop.domain.EnvModeEnum;

public class LazAusInitializer {

    public static final String ONLINE_VIP = "203.0.113.10";
    public static final String ONLINE_DOMAIN = "online.upload.example";

    public static final String PREPARED_VIP = "203.0.113.30";
    public static final String PREPARED_DOMAIN = "pre.upload.example";

    public static final String DAILY_VIP = "100.69.167.214";
    public static final String DAILY_DOMAIN = "daily.upload.example";

    public static final String ID_ONLINE_VIP = "203.0.113.20";
    public static final String ID_ONLINE_DOMAIN = "regional.upload.example";

    /**
     * Set only at the end of initSDK; while it is false, each call repeats the whole setup.
     */
    public static boolean initialized = false;

    /**
     * Gives the country code from I18NMgt, or "Unknown" when any step throws, such as a null
     * country from getENVCountry, so callers never see an exception from here.
     */
    public static String getCountryCode(Context context) {
        try {
            return I18NMgt.getInstance(context.getApplicationContext()).getENVCountry().getCode();
        } catch (Throwable e) {
        }
        return "Unknown";
    }

    public static void initSDK(Context applicationContext) {
        if (initialized) {
            return;
        }

        UploaderGlobal.setContext(applicationContext);
        // Registers the domain and address for the environment before the mode-specific dependency
        // below is added.
        initUploadOSSEnv(applicationContext);

        // Example: an env code equal to PREPARE's maps to 1; any code that is neither ONLINE nor
        // PREPARE maps to 2.
        int envMode = LazLivePushSDKRuntime.getInstance().getILivePushProvider().getEnvCode();
        int envMode4Uploader = 0;
        if (envMode == EnvModeEnum.ONLINE.getEnvMode()) {
            envMode4Uploader = 0;
        } else if (envMode == EnvModeEnum.PREPARE.getEnvMode()) {
            envMode4Uploader = 1;
        } else {
            envMode4Uploader = 2;
        }
        // The mode is passed to b_2 before it is wrapped in a_2 and registered with
        // UploaderGlobal.
        b_2 dependency = new b_2(applicationContext);
        dependency.a(envMode4Uploader);
        UploaderGlobal.putDependency(new a_2(applicationContext, dependency));

        initialized = true;
    }

    /**
     * Public and callable on its own; it reads the env code again and registers an element on each
     * call.
     */
    public static void initUploadOSSEnv(Context applicationContext) {
        int envMode = LazLivePushSDKRuntime.getInstance().getILivePushProvider().getEnvCode();
        if (envMode == EnvModeEnum.ONLINE.getEnvMode()) {
            // For online, countries where ConfigHelper.isDifferentDomain is true get the regional
            // domain and address; an "Unknown" code from getCountryCode goes through the same
            // check.
            if (ConfigHelper.isDifferentDomain(getCountryCode(applicationContext))) {
                UploaderGlobal.putElement(new EnvironmentElement(0, LazLivePushSDKRuntime.getInstance().getILivePushProvider().getAppkey(), ID_ONLINE_DOMAIN, ID_ONLINE_VIP));
            } else {
                UploaderGlobal.putElement(new EnvironmentElement(0, LazLivePushSDKRuntime.getInstance().getILivePushProvider().getAppkey(), ONLINE_DOMAIN, ONLINE_VIP));
            }
        } else if (envMode == EnvModeEnum.PREPARE.getEnvMode()) {
            UploaderGlobal.putElement(new EnvironmentElement(1, LazLivePushSDKRuntime.getInstance().getILivePushProvider().getAppkey(), PREPARED_DOMAIN, PREPARED_VIP));
        } else {
            UploaderGlobal.putElement(new EnvironmentElement(2, LazLivePushSDKRuntime.getInstance().getILivePushProvider().getAppkey(), DAILY_DOMAIN, DAILY_VIP));
        }
    }

}
