/*
 * First step of the live check. A pre-check call draws the pre-check view. Connect or reconnect
 * calls switch the presenter to the connecting or reconnecting state and replay the call there. A
 * result call is ignored, so this state never jumps straight to the result.
 */
package com.zalnotra.live.anchor.presenter.live.check.state;

import com.zalnotra.live.anchor.presenter.live.check.AnchorLiveCheckPresenterImpl;
import com.zalnotra.live.anchor.view.live.check.AnchorLiveCheckView;

public class LiveShowPreCheckingState extends AbstractLiveCheckState {

    public LiveShowPreCheckingState(AnchorLiveCheckView anchorLiveCheckView, AnchorLiveCheckPresenterImpl anchorLiveCheckPresenterImpl) {
        super(anchorLiveCheckView, anchorLiveCheckPresenterImpl);
    }

    @Override
    public void showPreChecking() {
        super.showPreChecking();
        mAnchorLiveCheckView.showPreChecking();
    }

    @Override
    public void showConnectingNow() {
        super.showConnectingNow();
        // The state must be set before the call is replayed, because the countdown handler reads
        // the presenter's current state on every tick.
        mAnchorLiveCheckPresenterImpl.setLiveCheckState(mAnchorLiveCheckPresenterImpl.mLiveShowCheckingNowState);
        mAnchorLiveCheckPresenterImpl.getLiveCheckState().showConnectingNow();
    }

    @Override
    public void showReconnecting() {
        super.showReconnecting();
        mAnchorLiveCheckPresenterImpl.setLiveCheckState(mAnchorLiveCheckPresenterImpl.mLiveShowCheckingReconnectState);
        mAnchorLiveCheckPresenterImpl.getLiveCheckState().showReconnecting();
    }

    @Override
    public void showCheckingResult() {
        super.showCheckingResult();
    }
}
