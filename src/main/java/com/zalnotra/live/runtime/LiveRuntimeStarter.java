package com.zalnotra.live.runtime;

import android.app.Application;

import com.zalnotra.live.h5.LiveWindvaneRegesterHelper;

/**
 * Starts the live runtime when the first live screen opens: its page-engine modules, component and
 * web-container plugins are registered then, for the seller the app gave the anchor runtime at its
 * start (the app's provider answers both runtimes).
 */
public final class LiveRuntimeStarter {
    private LiveRuntimeStarter() {
    }

    public static void start(Application application) {
        LazLivePushSDKRuntime runtime = LazLivePushSDKRuntime.getInstance();
        Object provider = com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime.getInstance().getILivePushProvider();
        // Once the runtime reports it has init, later screens do nothing. Without an anchor
        // provider of this runtime's ILivePushProvider type, nothing starts.
        if (!runtime.isHasInit() && provider instanceof ILivePushProvider) {
            LiveWindvaneRegesterHelper.registerWVPlugin();
            runtime.init(application, BizType.SELLER, (ILivePushProvider) provider);
        }
    }
}
