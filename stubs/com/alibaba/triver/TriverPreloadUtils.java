// Stand-in for the mini-app engine (outside code): whether preloading may run now (the engine's preload switch).
package com.alibaba.triver;

import android.content.Context;

public class TriverPreloadUtils {
    public static boolean canPreload(Context context) {
        return PreloadSwitch.isPreloadEnabled(context);
    }
}
