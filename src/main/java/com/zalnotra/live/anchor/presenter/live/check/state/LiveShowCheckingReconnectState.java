/*
 * Reconnecting step of the live check. A reconnect call draws the reconnect view. Connect and
 * result calls switch the presenter to the matching state and repeat the call there, so that state
 * does the work. A pre-check call has no effect here.
 */
package com.zalnotra.live.anchor.presenter.live.check.state;

import com.zalnotra.live.anchor.presenter.live.check.AnchorLiveCheckPresenterImpl;
import com.zalnotra.live.anchor.view.live.check.AnchorLiveCheckView;

public class LiveShowCheckingReconnectState extends AbstractLiveCheckState {

    public LiveShowCheckingReconnectState(AnchorLiveCheckView anchorLiveCheckView, AnchorLiveCheckPresenterImpl anchorLiveCheckPresenterImpl) {
        super(anchorLiveCheckView, anchorLiveCheckPresenterImpl);
    }

    @Override
    public void showPreChecking() {
        super.showPreChecking();
    }

    @Override
    public void showConnectingNow() {
        super.showConnectingNow();
        mAnchorLiveCheckPresenterImpl.setLiveCheckState(mAnchorLiveCheckPresenterImpl.mLiveShowCheckingNowState);
        mAnchorLiveCheckPresenterImpl.getLiveCheckState().showConnectingNow();
    }

    @Override
    public void showReconnecting() {
        super.showReconnecting();
        // The presenter stays in this state, so repeated reconnect calls only redraw the view.
        mAnchorLiveCheckView.showReconnecting();
    }

    @Override
    public void showCheckingResult() {
        super.showCheckingResult();
        mAnchorLiveCheckPresenterImpl.setLiveCheckState(mAnchorLiveCheckPresenterImpl.mLiveShowCheckingResultState);
        mAnchorLiveCheckPresenterImpl.getLiveCheckState().showCheckingResult();
    }
}
