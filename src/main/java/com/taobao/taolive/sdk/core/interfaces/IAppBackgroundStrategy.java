package com.taobao.taolive.sdk.core.interfaces;

/**
 * Tells the live SDK when the app goes to the background and comes back.
 */
public interface IAppBackgroundStrategy {
    /**
     * Sets the listener that hears the app's background and foreground moves.
     */
    void setAppBackgroundListener(IAppBackgroundListener listener);

    interface IAppBackgroundListener {
        void onAppInBackgroud();

        void onAppInForeground();
    }
}
