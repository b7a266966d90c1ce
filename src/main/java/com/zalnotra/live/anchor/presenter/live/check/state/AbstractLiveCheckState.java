/*
 * Base state for the live check flow. It stores the view and presenter that every state shares.
 * Each of the four transitions has an empty body, so a subclass overrides only the transitions it
 * reacts to and ignores the rest.
 */
package com.zalnotra.live.anchor.presenter.live.check.state;

import com.zalnotra.live.anchor.presenter.live.check.AnchorLiveCheckPresenterImpl;
import com.zalnotra.live.anchor.view.live.check.AnchorLiveCheckView;

public class AbstractLiveCheckState implements ILiveCheckState {
    public AnchorLiveCheckView mAnchorLiveCheckView;
    public AnchorLiveCheckPresenterImpl mAnchorLiveCheckPresenterImpl;

    public AbstractLiveCheckState(AnchorLiveCheckView anchorLiveCheckView, AnchorLiveCheckPresenterImpl anchorLiveCheckPresenterImpl) {
        mAnchorLiveCheckView = anchorLiveCheckView;
        mAnchorLiveCheckPresenterImpl = anchorLiveCheckPresenterImpl;
    }

    @Override
    public void showPreChecking() {

    }

    @Override
    public void showConnectingNow() {

    }

    @Override
    public void showReconnecting() {

    }

    @Override
    public void showCheckingResult() {

    }
}
