package com.taobao.android.minivideo.fullscreenvideo;

/**
 * The one mini-app video playing now.
 */
public class PlayerHelper {
    public static void pause() {
        // Does nothing before any player has started; startVideo sets current.
        if (TBMiniAppVideo.current != null) {
            TBMiniAppVideo.current.onStatePause();
        }
    }
}
