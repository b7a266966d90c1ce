/*
 * Weex module that gives JavaScript two methods, isSupportAllMethod and operate. Each hands its
 * parameters to a fetch caller and sends the caller's result back to the JS callback on the UI
 * thread. getCallerPlatform wraps this module's Weex instance as a CallerPlatform, giving callers
 * a context, a UI-thread runner, lifecycle registration into globlCallbacks, and setTempCallback,
 * which stores pending operation state in the public fields. Each activity lifecycle override
 * forwards the event to every registered listener. A result is dropped when it is null or when the
 * UI context is no longer a live Activity.
 */
package com.zalnotra.android.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.zalnotra.android.feedgenerator.weex.FetchCallerFactory;
import com.zalnotra.android.feedgenerator.weex.FetchResultCallback;
import com.zalnotra.android.feedgenerator.weex.caller.FetchBaseCaller;
import com.zalnotra.android.feedgenerator.weex.caller.FetchIsSupportAllMethodCaller;
import com.zalnotra.android.feedgenerator.weex.platform.CallerPlatform;
import com.zalnotra.android.feedgenerator.weex.platform.CallerPlatformLifeCycle;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;

public class LazadaFeedGenerWeexMoudle extends WXModule {
    /**
     * Static, so one value is shared by all module instances; isSupportAllMethod passes it to its
     * caller as is.
     */
    public static CallerPlatform platform;
    /**
     * These four fields are written only through setTempCallback on a platform from
     * getCallerPlatform.
     */
    public String operaType;
    public FetchResultCallback callback;
    public FetchBaseCaller fetchBaseCaller;
    public Object pendingData;
    /**
     * Listeners added through registerLifeCycleListener; one list per module instance, filled by
     * every platform object this instance creates.
     */
    public final ArrayList<CallerPlatformLifeCycle> globlCallbacks = new ArrayList<>();

    /**
     * Each call makes a new wrapper object, but all of them read and write this module's fields
     * and listener list.
     */
    public CallerPlatform getCallerPlatform() {
        return new CallerPlatform() {
            @Override
            public Context getPlatformContext() {
                return mWXSDKInstance.getContext();
            }

            @Override
            public void registerLifeCycleListener(CallerPlatformLifeCycle callerPlatformLifeCycle) {
                // contains uses equals, so a listener registered twice is kept and notified once.
                if (!globlCallbacks.contains(callerPlatformLifeCycle)) {
                    globlCallbacks.add(callerPlatformLifeCycle);
                }
            }

            @Override
            public void runOnMainThread(Runnable runnable) {
                mWXSDKInstance.runOnUiThread(runnable);
            }

            @Override
            public void setTempCallback(String operaType, FetchResultCallback callback, FetchBaseCaller fetchBaseCaller, Object pendingData) {
                LazadaFeedGenerWeexMoudle.this.operaType = operaType;
                LazadaFeedGenerWeexMoudle.this.callback = callback;
                LazadaFeedGenerWeexMoudle.this.fetchBaseCaller = fetchBaseCaller;
                LazadaFeedGenerWeexMoudle.this.pendingData = pendingData;
            }

            @Override
            public void setTempCallback(String operaType, FetchResultCallback callback, FetchBaseCaller fetchBaseCaller) {
                LazadaFeedGenerWeexMoudle.this.operaType = operaType;
                LazadaFeedGenerWeexMoudle.this.callback = callback;
                LazadaFeedGenerWeexMoudle.this.fetchBaseCaller = fetchBaseCaller;
            }
        };
    }

    /**
     * True only when the UI context is an Activity that is neither finishing nor destroyed; any
     * other context counts as unavailable.
     */
    public boolean isPlatformAvailable() {
        if (mWXSDKInstance.getUIContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getUIContext();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * uiThread = true makes Weex call this method on the UI thread.
     */
    @JSMethod(uiThread = true)
    public void isSupportAllMethod(HashMap<String, Object> initialParams, JSCallback callback) {
        new FetchIsSupportAllMethodCaller(platform, initialParams)
                .call(new FetchResultCallback() {
                    @Override
                    public void callback(HashMap<String, Object> resultMaps) {
                        // Null results and results arriving after the Activity is gone are
                        // dropped, so the JS callback is never invoked for them.
                        if (resultMaps != null && isPlatformAvailable()) {
                            getCallerPlatform().runOnMainThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.invoke(resultMaps);
                                        }
                                    }
                            );
                        }
                    }
                });
    }

    /**
     * Listeners are notified first and their return values are ignored; only the superclass result
     * decides whether the back event is consumed.
     */
    @Override
    public boolean onActivityBack() {
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onActivityBack();
        }
        return super.onActivityBack();
    }

    @Override
    public void onActivityCreate() {
        // For this and the other lifecycle events below, the superclass runs first and then each
        // listener in registration order.
        super.onActivityCreate();
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onActivityCreate();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onActivityDestroy();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onActivityPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onActivityResume();
        }
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onActivityStart();
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onActivityStop();
        }
    }

    /**
     * Listener return values are ignored; the superclass result is returned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (CallerPlatformLifeCycle callerPlatformLifeCycle : globlCallbacks) {
            callerPlatformLifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The factory picks a caller from operateType and gets a new platform wrapper, so
     * setTempCallback on it updates this module's fields.
     */
    @JSMethod(uiThread = true)
    public void operate(String operateType, HashMap<String, Object> initialParams, JSCallback callback) {
        FetchCallerFactory.getInstance()
                .handle(getCallerPlatform(), operateType, initialParams)
                .call(new FetchResultCallback() {
                    @Override
                    public void callback(HashMap<String, Object> resultMaps) {
                        if (resultMaps != null && isPlatformAvailable()) {
                            getCallerPlatform().runOnMainThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.invoke(resultMaps);
                                        }
                                    }
                            );
                        }
                    }
                });
    }

}
