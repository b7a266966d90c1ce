/*
 * Declares what a stream-check screen calls to start, end, finish and read a stream check, plus
 * its lifecycle hooks.
 */
package com.zalnotra.live.anchor.presenter.live.check;

import com.zalnotra.live.anchor.base.IPresenter;

public interface AnchorLiveCheckPresenter extends IPresenter {
    void startLive();
    void endLive();
    void finish();
    int getCheckState();
    void onDestroy();
    void onStart();
    void onStop();
}
