/*
 * Paging lifecycle hooks: one-time init, show or hide by switch or background, resume and destroy.
 */
package com.zalnotra.live.fans.fragment;

public interface IViewPagerFragmentLifecycle {

    void onInit();

    void onDestroy();

    void onPageShowBySwitch();

    void onPageHideBySwitch();

    void onPageShowByBackground();

    void onPageHideByBackground();

    void onResume();
}
