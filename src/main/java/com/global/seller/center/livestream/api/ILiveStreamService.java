/*
 * Declares a live-stream service where onCreate takes a Context and parent ViewGroup and returns
 * an int instance id, which the pause, resume, show, close and info methods then take as their
 * argument.
 */
package com.global.seller.center.livestream.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public interface ILiveStreamService {
    public int onCreate(Context context, ViewGroup parent);

    public void onPause(int instanceId);

    public void onResume(int instanceId);

    public void onDestory(int instacneId);

    public void fectchAndshow(int instacneId);

    public void close(int instacneId, boolean immediately);

    public void openLivePush(Activity activity,String jsonStr);

    public String getLivestreamInfo(int instanceId);
}
