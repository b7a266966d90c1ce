/*
 * Final step of the live check. Only a result call does anything: it shows the result on the view
 * and then ends the live through the presenter. The other calls are empty, so none of this class's
 * methods move the presenter to another state.
 */
package com.zalnotra.live.anchor.presenter.live.check.state;

import com.zalnotra.live.anchor.presenter.live.check.AnchorLiveCheckPresenterImpl;
import com.zalnotra.live.anchor.view.live.check.AnchorLiveCheckView;

public class LiveShowCheckingResultState extends AbstractLiveCheckState {

    public LiveShowCheckingResultState(AnchorLiveCheckView anchorLiveCheckView, AnchorLiveCheckPresenterImpl anchorLiveCheckPresenterImpl) {
        super(anchorLiveCheckView, anchorLiveCheckPresenterImpl);
    }

    @Override
    public void showPreChecking() {
        super.showPreChecking();
    }

    @Override
    public void showConnectingNow() {
        super.showConnectingNow();
    }

    @Override
    public void showCheckingResult() {
        super.showCheckingResult();
        mAnchorLiveCheckView.showCheckingResult();
        mAnchorLiveCheckPresenterImpl.endLive();
    }

    @Override
    public void showReconnecting() {
        super.showReconnecting();
    }
}
