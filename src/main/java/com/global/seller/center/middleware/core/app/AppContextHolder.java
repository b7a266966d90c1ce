/*
 * Static process state that init fills: the application, a debuggable flag from the manifest,
 * whether this is the main process, and a weak reference to the latest created or resumed
 * activity. Lifecycle callbacks keep that reference current. Before init, every context getter
 * returns null and the process counts as the main process. The other flags are plain setters
 * written by start-up code, while the login, venture and store getters ask LoginModule,
 * SpKeyStore, EnvConfig and KeyValueStore afresh on each call.
 */
package com.global.seller.center.middleware.core.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.KeyValueStore;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.env.MtopConfig;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import java.lang.ref.WeakReference;

/**
 * Process-wide holder of the application context and of the app's run state. The start fills it
 * with {@link #init(Application)}; every other holder name of the app reads from here.
 */
public class AppContextHolder {

    /** The application; read directly by the callers that use the name LazGlobal. */
    public static Application sApplication;
    /**
     * Set by init from the manifest's debuggable flag, but setDebug can overwrite it afterwards;
     * the last write wins.
     */
    private static boolean sDebug;
    /**
     * Defaults to true, so code that runs before init behaves as if it were in the main process.
     */
    private static boolean sMainProcess = true;
    /**
     * Starts as an empty string, not null, so getSpmA never returns null unless setSpmA is given
     * null.
     */
    private static String sSpmA = "";
    private static boolean sSupportU4a;
    private static boolean sDynamicDeliveryEnabled;
    private static final InitializationState sInitializationState = new InitializationState();
    private static final AppContextHolder sInstance = new AppContextHolder();
    /**
     * Starts as an empty reference, so getTopActivity returns null instead of throwing before init
     * or after the tracked activity is cleared.
     */
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);

    public static void init(Application application) {
        sApplication = application;
        sDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        String processName = getProcessName(application);
        // A name that cannot be found is treated as the main process. A secondary process, whose
        // name adds a suffix to the package name, gets false.
        sMainProcess = processName == null || TextUtils.equals(processName, application.getPackageName());
        // Each call to init registers a further set of callbacks, so init is meant to run once per
        // process.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only create and resume update the reference; pause and stop do not clear it, so
                // a backgrounded app still reports its last resumed activity.
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the reference only when the destroyed activity is the one held. Once
                // cleared, it stays null until the next create or resume, even if older activities
                // are still alive.
                if (sTopActivity.get() == activity) {
                    sTopActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * The activity created or resumed last, or null when it is gone.
     */
    public static Activity getTopActivity() {
        return sTopActivity.get();
    }

    /**
     * Lets subclasses replace the tracked activity directly; the next create or resume event
     * overwrites it again.
     */
    protected static void setTopActivity(Activity activity) {
        sTopActivity = new WeakReference<>(activity);
    }

    /**
     * Scans the running processes for this process's pid. Returns null when the ActivityManager or
     * its process list is unavailable or no entry matches.
     */
    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static AppContextHolder getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebuggable() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isMainProcess() {
        return sMainProcess;
    }

    /**
     * Logged in when the current account carries a session id.
     */
    public static boolean isLogin() {
        // Both conditions must hold: an account must exist and its session id must be non-empty,
        // so an empty session id counts as logged out.
        return LoginModule.getInstance().getAccount() != null
                && !TextUtils.isEmpty(LoginModule.getInstance().getSessionId());
    }

    public static LoginModule getAccount() {
        return LoginModule.getInstance();
    }

    public static LoginModule getCurrentAccount() {
        return LoginModule.getInstance();
    }

    public static String getSpmA() {
        return sSpmA;
    }

    public static void setSpmA(String spmA) {
        sSpmA = spmA;
    }

    public static boolean isVietnamVenture() {
        // The comparison ignores case, so "vn" also matches; a null country gives false.
        return "VN".equalsIgnoreCase(SpKeyStore.getCountry());
    }

    public static boolean isSupportU4a() {
        return sSupportU4a;
    }

    public static void setSupportU4a(boolean supportU4a) {
        sSupportU4a = supportU4a;
    }

    public static boolean isDynamicDeliveryEnabled() {
        return sDynamicDeliveryEnabled;
    }

    public static void setDynamicDeliveryEnabled(boolean enabled) {
        sDynamicDeliveryEnabled = enabled;
    }

    public static String getRouterBase() {
        return EnvConfig.getUrlPrefix();
    }

    public static InitializationState getInitializationState() {
        return sInitializationState;
    }

    public static KeyValueStore getAppPreferences() {
        return KeyValueStore.getDefault();
    }

    /**
     * Copies the country now in SpKeyStore into MtopConfig; call it after the stored country
     * changes so gateway requests follow.
     */
    public void switchMtopCountry() {
        MtopConfig.getInstance().switchMtopCountry();
    }

    public static class InitializationState {
        /**
         * volatile makes a flag set on a start-up thread visible to reads on other threads without
         * locking.
         */
        private volatile boolean finishInitialization;

        public boolean isFinishInitialization() {
            return finishInitialization;
        }

        public void setFinishInitialization(boolean finish) {
            finishInitialization = finish;
        }
    }
}
