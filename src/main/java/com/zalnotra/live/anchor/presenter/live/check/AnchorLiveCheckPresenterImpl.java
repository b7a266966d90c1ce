/*
 * Runs a stream check before a broadcast. The constructor builds a LiveItem from the push URL,
 * creates the four display-state objects and initializes the push SDK through AnchorLiveService.
 * startLive asks for confirmation when the device is not on Wi-Fi, then posts a delayed start that
 * resets tracking, counters and the verdict and shows the pre-checking display. SDK state and
 * network callbacks move mLiveCheckState between the pre-check, connecting, reconnecting and
 * result displays, while liveCheckState accumulates an ordinal verdict and mCheckTrackCollection
 * gathers tracking fields. finish adds the verdict and reconnect count to the map, sends it as
 * page properties to the analytics tracker and closes the activity.
 */
package com.zalnotra.live.anchor.presenter.live.check;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.StreamInfo;
import com.zalnotra.live.anchor.model.livecheck.LiveCheckState;
import com.zalnotra.live.anchor.presenter.live.AnchorLiveService;
import com.zalnotra.live.anchor.presenter.live.check.state.ILiveCheckState;
import com.zalnotra.live.anchor.presenter.live.check.state.LiveShowCheckingNowState;
import com.zalnotra.live.anchor.presenter.live.check.state.LiveShowCheckingReconnectState;
import com.zalnotra.live.anchor.presenter.live.check.state.LiveShowCheckingResultState;
import com.zalnotra.live.anchor.presenter.live.check.state.LiveShowPreCheckingState;
import com.zalnotra.live.anchor.view.live.check.AnchorLiveCheckView;
import com.zalnotra.live.fans.utils.NetworkUtils;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.utils.LazDialogGeneric;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBMediaSDKException;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AnchorLiveCheckPresenterImpl extends AbstractPresenter<AnchorLiveCheckView> implements AnchorLiveCheckPresenter {
    public AnchorLiveService liveController;
    public AnchorLiveCheckView mAnchorLiveCheckView;
    public ILiveCheckState mLiveCheckState;
    public LiveShowPreCheckingState mLiveShowPreCheckingState;
    public LiveShowCheckingNowState mLiveShowCheckingNowState;
    public LiveShowCheckingReconnectState mLiveShowCheckingReconnectState;
    public LiveShowCheckingResultState mLiveShowCheckingResultState;
    public LiveItem roomInfo;
    public int liveCheckState = LiveCheckState.LZD_LIVE_CHECK_NONE.ordinal();//记录检测结果，都转化成整数型
    /**
     * Counts SDK connection-retry callbacks since the last start; it is compared with
     * MAX_RECONNECT_COUNT to decide when to show an error result.
     */
    public int reconnectCount = 0;
    /**
     * Tracking fields sent as page properties in finish; they are filled during a run and cleared
     * after sending.
     */
    public HashMap<String, String> mCheckTrackCollection = new HashMap<>();
    /**
     * Main-thread handler used only by innerStartLive to delay the start of a run.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public static final int WHAT_RETRY_TO_START_LIVE_SDK = 1005;
    /**
     * Main-thread restart timer. The Starting and Error SDK states schedule
     * WHAT_RETRY_TO_START_LIVE_SDK, and Connected, endLive, onStop and onDestroy remove it.
     */
    public Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case WHAT_RETRY_TO_START_LIVE_SDK:
                    // The timer fires only if no Connected callback removed it first, so the
                    // stream is restarted and link-mic is turned on again, as in innerStartLive.
                    if (liveController != null) {
                        liveController.restartLive();
                        liveController.onToggleLinkMic(true);
                    }
                    getView().onToast(R.string.live_anchor_live_state_error);
                    break;
                default:
                    break;
            }
            // Calling the superclass keeps normal callback and handleMessage delivery for every
            // message, including this one.
            super.dispatchMessage(msg);
        }
    };

    public AnchorLiveCheckPresenterImpl(AnchorLiveCheckView _view, String pushUrl, long accountId) {
        super(_view);
        mAnchorLiveCheckView = _view;
        roomInfo = new LiveItem();
        // The room uuid is the push URL's last path segment; for example, a path ending in
        // /stream/abc gives abc.
        roomInfo.uuid = Uri.parse(pushUrl).getLastPathSegment();
        roomInfo.userId = accountId;
        roomInfo.streamInfo = new StreamInfo();
        roomInfo.streamInfo.inputStreamUrl = pushUrl;

        // The state objects are created before the SDK is initialized, so callbacks that arrive
        // later can refer to them.
        initState();
        initLiveController(_view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    private void initLiveController(AnchorLiveCheckView _view){
        liveController = new AnchorLiveService(roomInfo, getView().onGetPreview(), new AnchorLiveService.OnLiveStateChangedListener() {
            @Override
            public void onTBMediaSDKState(TBConstants.TBMediaSDKState s) {
                LLog.d("TTTT", "状态为： " + s);
                // Preview can start before any run has set a display state, which is why this
                // branch checks for null.
                if (TBConstants.TBMediaSDKState.TBMediaSDKStatePreviewStarted == s) {
                    LLog.d("TTTT", "预览开始");
                    if (getLiveCheckState() != null) {
                        getLiveCheckState().showPreChecking();
                    }
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateConnectionRetry == s) {
                    LLog.d("TTTT", "重连");
                    reconnectCount++;
                    // Retries 1 to 6 show the reconnecting display, and the 7th marks an error and
                    // shows the result. Later retries go back to the reconnecting display.
                    if (reconnectCount == MAX_RECONNECT_COUNT) {
                        liveCheckState = LiveCheckState.LZD_LIVE_CHECK_ERROR.ordinal();
                        getLiveCheckState().showCheckingResult();
                    } else {
                        getLiveCheckState().showReconnecting();
                    }
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateStarted == s) {
                    LLog.d("TTTT", "检查已开始");
                    getLiveCheckState().showConnectingNow();
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateConnected == s) {
                    LLog.d("TTTT", "网络已连接");
                    // A successful connection cancels any pending restart timer.
                    eventHandler.removeMessages(WHAT_RETRY_TO_START_LIVE_SDK);
                    mCheckTrackCollection.put("is_streaming", "1");
                    // A poor verdict (terrible or unstable) that is already recorded is kept.
                    // Otherwise, even after an earlier error, the verdict becomes good.
                    if (LiveCheckState.LZD_LIVE_CHECK_TERRIBLE.ordinal() != liveCheckState && LiveCheckState.LZD_LIVE_CHECK_UNSTABLE.ordinal() != liveCheckState) {
                        liveCheckState = LiveCheckState.LZD_LIVE_CHECK_GOOD.ordinal();
                    }
                    getView().onToast(R.string.taolive_status_living);
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateError == s) {
                    LLog.d("TTTT", "状态错误");
                    // The 1-second restart is scheduled only when none is pending, so a 10-second
                    // timer set by the Starting state is kept and not shortened.
                    if (!eventHandler.hasMessages(WHAT_RETRY_TO_START_LIVE_SDK)) {
                        eventHandler.sendEmptyMessageDelayed(WHAT_RETRY_TO_START_LIVE_SDK, 1000);
                    }
                    liveCheckState = LiveCheckState.LZD_LIVE_CHECK_ERROR.ordinal();
                    mCheckTrackCollection.put("error_occurred", "1");
                    getLiveCheckState().showCheckingResult();
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateEnded == s) {
                    LLog.d("TTTT", "结束");
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateStarting == s) {
                    LLog.d("TTTT", "正在开始");
                    // Gives the SDK 10 seconds to reach Connected before the timer restarts it.
                    if (!eventHandler.hasMessages(WHAT_RETRY_TO_START_LIVE_SDK)) {
                        eventHandler.sendEmptyMessageDelayed(WHAT_RETRY_TO_START_LIVE_SDK, 10000);
                    }
                } else if (TBConstants.TBMediaSDKState.TBMediaSDKStateNone == s) {
                    LLog.d("TTTT", "没有状态");
                }
            }

            @Override
            public void onTBMediaSDKError(Map map) {

            }

            @Override
            public void onNetworkStatus(TBConstants.TBMediaSDKNetworkStauts s) {
                LLog.d("TTTT", "TBMediaSDKNetworkStauts: " + s);
                // Worse always sets the verdict to terrible. Normal lowers it to unstable unless
                // it is already terrible or error. Other statuses leave it unchanged.
                if (TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkWorse == s) {
                    liveCheckState = LiveCheckState.LZD_LIVE_CHECK_TERRIBLE.ordinal();
                } else if (TBConstants.TBMediaSDKNetworkStauts.TBMediaSDKNetworkNormal == s) {
                    if (liveCheckState != LiveCheckState.LZD_LIVE_CHECK_TERRIBLE.ordinal() && liveCheckState != LiveCheckState.LZD_LIVE_CHECK_ERROR.ordinal()) {
                        liveCheckState = LiveCheckState.LZD_LIVE_CHECK_UNSTABLE.ordinal();
                    }
                }
                // Each status appends its ordinal to one string; for example, ordinals 2, 1, 1
                // arriving in turn give "211". The first status creates the entry.
                String key = "network_congest";
                String networkStatus = mCheckTrackCollection.get(key);
                if (networkStatus == null) {
                    networkStatus = "" + s.ordinal();
                } else {
                    networkStatus += s.ordinal();
                }
                mCheckTrackCollection.put(key, networkStatus);
            }

            @Override
            public void onVideoFpsTooSlow() {

            }
        }, false);
        // Initialization uses the view's context; streaming itself starts only in innerStartLive.
        liveController.initSDK(_view.getContext());
    }

    private void initState() {
        mLiveShowPreCheckingState = new LiveShowPreCheckingState(mAnchorLiveCheckView, this);
        mLiveShowCheckingNowState = new LiveShowCheckingNowState(mAnchorLiveCheckView, this);
        mLiveShowCheckingReconnectState = new LiveShowCheckingReconnectState(mAnchorLiveCheckView, this);
        mLiveShowCheckingResultState = new LiveShowCheckingResultState(mAnchorLiveCheckView, this);
    }

    private void innerStartLive() {
        // The run starts one second later on the main thread. Any exception inside is printed and
        // not rethrown.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    mCheckTrackCollection.put("stream_url", roomInfo.streamInfo.inputStreamUrl);
                    String userId = LazLivePushSDKRuntime.getInstance().getBuyUserId();
                    mCheckTrackCollection.put("user_id", userId);
                    mCheckTrackCollection.put("is_streaming", "0");
                    mCheckTrackCollection.put("error_occurred", "0");
                    // The counter and verdict are reset for each run, so results from an earlier
                    // run in this presenter do not carry over.
                    reconnectCount = 0;
                    liveCheckState = LiveCheckState.LZD_LIVE_CHECK_NONE.ordinal();
                    // The pre-check display state is set before streaming starts, so SDK callbacks
                    // from this run have a state to drive.
                    setLiveCheckState(mLiveShowPreCheckingState);
                    getLiveCheckState().showPreChecking();
                    if (liveController != null) {
                        liveController.startLive();
                        liveController.onToggleLinkMic(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    public void startLive() {
        // When not on Wi-Fi, the run starts only after the user presses the positive button; the
        // negative button does nothing.
        if (!NetworkUtils.isWifi(getView().getContext())) {
            LazDialogGeneric.newInstance(getView().getContext(), R.string.lazlive_nowifi_dialog_title, R.string.lazlive_nowifi_dialog_content, R.string.laz_action_cancel, R.string.laz_action_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            innerStartLive();
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        } else {
            innerStartLive();
        }
    }

    @Override
    public void endLive() {
        // Stops streaming and removes any pending restart, so the timer cannot restart a stream
        // that was ended on purpose.
        try {
            if (liveController != null) {
                liveController.stopLive();
            }
            eventHandler.removeMessages(WHAT_RETRY_TO_START_LIVE_SDK);
        } catch (TBMediaSDKException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The verdict is reported only if a run changed it from none; the reconnect count is
        // always reported.
        if (liveCheckState != LiveCheckState.LZD_LIVE_CHECK_NONE.ordinal()) {
            mCheckTrackCollection.put("network_suggestion", "" + liveCheckState);
        }
        mCheckTrackCollection.put("network_reconnect", "" + reconnectCount);
        LLog.d("TTTT", "Live Check result for UT Collection: " + JSON.toJSONString(mCheckTrackCollection));
        // The page-properties call and the later finish both cast the view's context to Activity.
        if (getView().getContext() != null && !mCheckTrackCollection.isEmpty()) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties((Activity) (getView().getContext()), mCheckTrackCollection);
        }
        // Clearing the map after sending keeps old fields out of any later report.
        mCheckTrackCollection.clear();
        if (getView().getContext() != null)
            ((Activity) getView().getContext()).finish();
    }

    @Override
    public int getCheckState() {
        return liveCheckState;
    }

    /**
     * Sets the display-state object that SDK callbacks drive; the integer verdict is kept
     * separately in liveCheckState.
     */
    public void setLiveCheckState(ILiveCheckState liveCheckState) {
        mLiveCheckState = liveCheckState;
    }

    public ILiveCheckState getLiveCheckState() {
        return mLiveCheckState;
    }

    /**
     * Number of connection retries at which the check stops reconnecting and shows an error
     * result.
     */
    public static final int MAX_RECONNECT_COUNT = 7;

    @Override
    public void onDestroy() {
        if(liveController != null){
            liveController.onDestroy();
        }
        // Removes every pending message and callback on eventHandler, including the restart timer.
        eventHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        if(liveController != null){
            liveController.onStart();
        }
    }

    @Override
    public void onStop() {
        // On stop, the restart timer is cancelled, the display resets to pre-checking and the
        // connecting display's handler is cleared, all before the SDK is told to stop.
        eventHandler.removeMessages(WHAT_RETRY_TO_START_LIVE_SDK);
        //下一次需要首先进行直播预检查
        setLiveCheckState(mLiveShowPreCheckingState);
        mLiveShowCheckingNowState.removeHandler();
        if(liveController != null){
            liveController.onStop();
        }
    }
}
