/*
 * Connecting step of the live check. It runs a countdown on the main thread from 10 down to 0, one
 * message per second, and pushes each remaining count to the view. When the count reaches 0 it
 * moves the presenter to the result state. Reconnect and result calls hand off by switching the
 * presenter's current state and repeating the call on the new state.
 */
package com.zalnotra.live.anchor.presenter.live.check.state;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalnotra.live.anchor.presenter.live.check.AnchorLiveCheckPresenterImpl;
import com.zalnotra.live.anchor.view.live.check.AnchorLiveCheckView;

public class LiveShowCheckingNowState extends AbstractLiveCheckState {

    public LiveShowCheckingNowState(AnchorLiveCheckView anchorLiveCheckView, AnchorLiveCheckPresenterImpl anchorLiveCheckPresenterImpl) {
        super(anchorLiveCheckView, anchorLiveCheckPresenterImpl);
    }

    @Override
    public void showPreChecking() {
        super.showPreChecking();
    }

    @Override
    public void showConnectingNow() {
        super.showConnectingNow();
        // Pending countdown messages are dropped first, so a second call restarts the count at 10
        // instead of running two countdowns at once.
        handler.removeMessages(WTAH_COUNT_DOWN);
        Message message = Message.obtain();
        message.arg1 = 10;
        message.what = WTAH_COUNT_DOWN;
        // The first tick arrives after one second and shows 10. The view then sees 10, 9 … 1 at
        // seconds 1 to 10, and the switch to the result state happens at second 11.
        handler.sendMessageDelayed(message, 1000);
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
        mAnchorLiveCheckPresenterImpl.setLiveCheckState(mAnchorLiveCheckPresenterImpl.mLiveShowCheckingResultState);
        mAnchorLiveCheckPresenterImpl.getLiveCheckState().showCheckingResult();
    }

    public static final int WTAH_COUNT_DOWN = 100;
    public void removeHandler() {
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(WTAH_COUNT_DOWN);
    }
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Ticks are ignored while the presenter is in the result or pre-check state, and that
            // ends the chain because no further message is posted. In the reconnect state the
            // countdown keeps going.
            if (mAnchorLiveCheckPresenterImpl.getLiveCheckState() ==  mAnchorLiveCheckPresenterImpl.mLiveShowCheckingResultState) {
                //do nothing
            } else if (mAnchorLiveCheckPresenterImpl.getLiveCheckState() ==  mAnchorLiveCheckPresenterImpl.mLiveShowPreCheckingState) {
                //do nothing
            } else if (message.what == WTAH_COUNT_DOWN) {
                if (message.arg1 == 0) {
                    mAnchorLiveCheckPresenterImpl.setLiveCheckState(mAnchorLiveCheckPresenterImpl.mLiveShowCheckingResultState);
                    mAnchorLiveCheckPresenterImpl.getLiveCheckState().showCheckingResult();
                } else if (message.arg1 >= 1) {
                    Message newMessage = Message.obtain();
                    newMessage.arg1 = message.arg1 - 1;
                    newMessage.what = WTAH_COUNT_DOWN;
                    mAnchorLiveCheckView.showConnectingNow(message.arg1);
                    handler.sendMessageDelayed(newMessage, 1000);
                }
            }
        }
    };
}
