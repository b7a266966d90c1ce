/*
 * Declares what a live controller screen asks of its presenter: starting, ending and toggling the
 * live state, toggling camera, beauty and flash light and querying their states, sharing, showing
 * settings, and lifecycle hooks.
 */
package com.zalnotra.live.anchor.presenter.live;

import android.os.Bundle;

import com.zalnotra.live.anchor.base.IPresenter;

public interface AnchorLiveControllerPresenter extends IPresenter {

    void endLive(boolean isCrash);

    void initInfo();

    boolean isLiving();

    boolean isUsingBackgroundCamera();

    boolean isUsingBeauty();

    boolean isUsingFlashLight();

    void onActivityCreated(Bundle savedInstanceState);

    void onDestroy();

    void onStart();

    void onStop();

    void shareLive();

    void showSettingMenu();

    void startLive();

    void toggleBeauty();

    void toggleCamera();

    void toggleFlashLight();

    void toggleLiveState();
}
