// Stand-in for the mini-app engine (outside code): where a running mini-app lives, and its loading cover.
package com.alibaba.ariver.app.api;

import android.content.Context;

import com.alibaba.ariver.app.api.ui.loading.SplashView;

public interface AppContext {
    Context getContext();

    /** The app's loading cover while it starts; null when it shows none. */
    default SplashView getSplashView() {
        return null;
    }
}
