/*
 * Contract for a live-room page presenter: pager lifecycle callbacks plus auth success, fragment
 * creation, orientation changes and add-to-cart forwarding.
 */
package com.zalnotra.live.fans.presenter;

import com.zalnotra.live.fans.fragment.IViewPagerFragmentLifecycle;

public interface FansLivePresenter extends IViewPagerFragmentLifecycle {

    /**
     * 鉴权接口回调
     */
    void handleAuthSuccess();

    /**
     * fragment onCreate
     */
    void handleOnCreate();

    /**
     * 屏幕旋转
     */
    void onOrientationChanged(int orientation);

    void transforAddCartMsg();

}
