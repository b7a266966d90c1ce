/*
 * The four transitions that each live check state must answer, from pre-check through to the
 * result.
 */
package com.zalnotra.live.anchor.presenter.live.check.state;

public interface ILiveCheckState {
    void showPreChecking();
    void showConnectingNow();
    void showReconnecting();
    void showCheckingResult();
}
