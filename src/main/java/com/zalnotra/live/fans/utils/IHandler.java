/*
 * Callback that receives Android messages, used as the weakly held target that WeakHandler
 * forwards to.
 */
package com.zalnotra.live.fans.utils;

import android.os.Message;

public interface IHandler {
    public void handleMessage(Message msg);
}
