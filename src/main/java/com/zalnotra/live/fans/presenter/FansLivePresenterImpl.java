/*
 * Drives one live-room page inside a view pager: it loads the room detail, subscribes to the
 * room's message topic and turns pushed messages into view updates. onPageShowBySwitch sends a
 * GetNextLiveDetailRequest and registers for messages; onResponseSuccess stores the detail,
 * subscribes when not yet connected and sets the counters that gate the milestone animations. A
 * failed subscription is retried through mRetryRunnable until it succeeds or recycle cancels it.
 * onPageHideBySwitch and onDestroy call recycle. Every pushed message, handled or not, is finally
 * passed to the view for weex.
 */
package com.zalnotra.live.fans.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zalnotra.live.utils.MsgUtil;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zalnotra.live.fans.fragment.IViewPagerFragmentLifecycle;
import com.zalnotra.live.fans.mtop.BaseMtopDataRequest;
import com.zalnotra.live.fans.mtop.GetNextLiveDetailRequest;
import com.zalnotra.live.fans.view.FansLiveView;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.weex.LazadaLiveEnv;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.zalnotra.live.common.model.LiveDetail;
import com.taobao.taolive.sdk.model.message.LiveEndMessage;
import com.zalnotra.live.powermsg.TBLiveMessage;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class FansLivePresenterImpl implements FansLivePresenter, BaseMtopDataRequest.ResponseListener<LiveDetail>, MessageReceiverImpl.OnPowerMessageListener {

    /**
     * 5000 page views; the pv animation plays when a join message moves the count from below this
     * to at or above it.
     */
    public final static long THRESHOLD_TO_SHOW_ONLINE_ANIMATION = 5 * 1000;
    /**
     * 10000 likes, used the same way for the like animation.
     */
    public final static long THRESHOLD_TO_SHOW_LIKE_10K_ANIMATION = 10 * 1000;
    public FansLiveView mFansLiveView;
    public LiveDetail mLiveDetail;
    public GetNextLiveDetailRequest mLiveDetailRequest;
    public long userId;

    /**
     * -1 means no baseline yet, which keeps the animation from playing; onResponseSuccess sets it
     * from the detail and onDestroy clears it.
     */
    public long currentPV = -1;//5k 动画所需要的pv值
    public long currentLikes = -1;//10k 点赞
    /**
     * Set by the subscribe callbacks and cleared by recycle; onResponseSuccess subscribes only
     * while it is false.
     */
    public boolean isPowerMsgConnected = false;
    public Handler mHandler = new Handler();
    /**
     * Resubscribes with the current detail's uuid; posted 5 seconds after a failed subscribe,
     * removed in recycle and before a fresh subscribe.
     */
    public Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLiveDetail != null)
                subscribeTopic(mLiveDetail.uuid);
        }
    };
    /**
     * Supplies the current room uuid and action for detail requests and failure reports.
     */
    public IViewPagerInfo mIViewPagerInfo;
    public TBLiveVideoEngine mVideoEngine;

    public FansLivePresenterImpl(FansLiveView fansLiveView, long userId, IViewPagerInfo iViewPagerInfo) {
        mFansLiveView = fansLiveView;
        this.userId = userId;
        mIViewPagerInfo = iViewPagerInfo;

        // Only builds the views; no request or subscription starts until the page is shown or auth
        // succeeds.
        handleOnCreate();
    }

    /**
     * Cancels the pending detail request and retry, leaves the room topic and drops the message
     * listener; onPageShowBySwitch sets them up again, the subscription once the detail arrives.
     */
    private void recycle() {
        if (mLiveDetailRequest != null)
            mLiveDetailRequest.destroy();
        mHandler.removeCallbacks(mRetryRunnable);
        if (mLiveDetail != null) {
            PowerMessageService.getInstance().unsubscribeTopic(108, mLiveDetail.uuid, null);
            isPowerMsgConnected = false;
        }
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
    }

    private void subscribeTopic(String uuid) {
        PowerMessageService.getInstance().subscribeTopic(108, uuid, new PowerMessageService.SubscribeListener() {
            @Override
            public void onSubscribeFail(int i, Map<String, Object> map, Object... objects) {
                // Each failure schedules another attempt 5 seconds later, so retries repeat until
                // one succeeds or recycle removes the callback.
                isPowerMsgConnected = false;
                mHandler.postDelayed(mRetryRunnable, 5000);
            }

            @Override
            public void onSubscribeSuccess(int i, Map<String, Object> map, Object... objects) {
                isPowerMsgConnected = true;
            }
        });
    }

    @Override
    public void handleAuthSuccess() {
        // Ignored until a detail has loaded; afterwards the detail is requested again unless the
        // room is still a Notice, and that response refreshes the view because a detail already
        // exists.
        if (mLiveDetail != null) {
            mFansLiveView.handleAuthSuccess();
            if (!"Notice".equals(mLiveDetail.roomStatus)) {
                mLiveDetailRequest = new GetNextLiveDetailRequest(mIViewPagerInfo.getCurLiveUuid(), mIViewPagerInfo.getAction(), FansLivePresenterImpl.this);
                mLiveDetailRequest.sendRequest();
            }
        }
    }

    @Override
    public void handleOnCreate() {
        mFansLiveView.initViews();
    }

    @Override
    public void onDestroy() {
        mFansLiveView.onDestroy();
        currentPV = -1;
        recycle();
    }

    @Override
    public void onInit() {
        mFansLiveView.onInit();
    }

    @Override
    public void onMsgError(int errorCode, Object message) {
        // Serializing or reporting may throw; the exception is swallowed so a failure here does
        // not propagate out of the error callback.
        try {
            String msg = JSON.toJSONString(message);
            AppMonitor.Alarm.commitFail("Lazada_Live_Room", "powerMsgError", mIViewPagerInfo.getCurLiveUuid(), errorCode + "", msg);
        } catch (Exception e) {

        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        mFansLiveView.onOrientationChanged(orientation);
    }

    @Override
    public void onPageHideByBackground() {
        mFansLiveView.onPageHideByBackground();
    }

    @Override
    public void onPageHideBySwitch() {
        mFansLiveView.onPageHideBySwitch();
        recycle();
    }

    @Override
    public void onPageShowByBackground() {
        mFansLiveView.onPageShowByBackground();
    }

    @Override
    public void onPageShowBySwitch() {
        mFansLiveView.onPageShowBySwitch();
        // Showing the page again reloads the detail; the topic is subscribed again when that
        // detail arrives.
        mLiveDetailRequest = new GetNextLiveDetailRequest(mIViewPagerInfo.getCurLiveUuid(), mIViewPagerInfo.getAction(), FansLivePresenterImpl.this);
        mLiveDetailRequest.sendRequest();
        PowerMessageService.getInstance().getMessageReceiver().registerListener(FansLivePresenterImpl.this);
    }

    @Override
    public void onReceivePowerMessage(PowerMessage msg) {
        switch (msg.type) {
            case 102:
                // Count messages carry a map; only its "dig" entry, the like total, is used.
                if (msg instanceof CountPowerMessage) {
                    CountPowerMessage countPowerMessage = (CountPowerMessage) msg;
                    Map<String, Long> map = countPowerMessage.value;
                    if (map != null) {
                        Long dig = map.get("dig");
                        if (dig != null) {//更新点赞数
                            mFansLiveView.updateLikeNums(dig);
                            // Plays only on crossing, e.g. currentLikes 9800 and dig 10050 plays
                            // it, while a prior value of -1 or 0, or one of 10000 or more, does
                            // not.
                            if (currentLikes > 0 && currentLikes < THRESHOLD_TO_SHOW_LIKE_10K_ANIMATION && dig >= THRESHOLD_TO_SHOW_LIKE_10K_ANIMATION) {
                                mFansLiveView.showFunnyAnimation("living_room_likes_10k.json", "living_room_likes_10k_images");
                            }
                            // Stores only increases, so an older, smaller count cannot lower the
                            // baseline and replay the animation.
                            if (currentLikes < dig)
                                currentLikes = dig;
                        }
                    }
                }
                break;
            case 103:
                if (msg instanceof JoinPowerMessage) {
                    JoinPowerMessage joinMessage = (JoinPowerMessage) msg;
                    long pageViewCount = joinMessage.pageViewCount;
                    int totalCount = joinMessage.totalCount;
                    int onlineCount = joinMessage.onlineCount;
                    // Same crossing rule as likes: going from 4900 to 5100 plays it once, and
                    // later messages do not.
                    if (currentPV > 0 && currentPV < THRESHOLD_TO_SHOW_ONLINE_ANIMATION && pageViewCount >= THRESHOLD_TO_SHOW_ONLINE_ANIMATION) {
                        mFansLiveView.showFunnyAnimation("live_room_pv_5k.json", "live_room_pv_5k_images");
                    }
                    if (currentPV < pageViewCount)
                        currentPV = pageViewCount;
                    //更新pv值
                    mFansLiveView.updatePageViewNums(pageViewCount);
                }
                break;
            case 10008:
                try {
                    TBLiveMessage.ShareGoodsListMsg shareGoodsListMsg = TBLiveMessage.ShareGoodsListMsg.parseFrom(msg.data);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }

                break;
            case 10001: {
                String data = new String(msg.data);
                if (!TextUtils.isEmpty(data)) {
                    String cmd = MsgUtil.parseLiveSystemMessageType(data);
                    // The live-end payload only marks the cached detail as ended; the view learns
                    // of it through the weex forward after the switch.
                    if ("endLiveVideo".equals(cmd)) {//直播结束
                        LiveEndMessage message = JSON.parseObject(data, LiveEndMessage.class);
                        if (mLiveDetail != null)
                            mLiveDetail.roomStatus = "End";//直播结束
                    }
                }

                break;
            }
            case 10002: {//直接更新状态
                String rawStr = new String(msg.data);
                if (!TextUtils.isEmpty(rawStr)) {
                    String cmd = MsgUtil.parseLiveSystemMessageType(rawStr);
                    // Stream break and restore toggle the cached stream status between Offline and
                    // Online without a new request.
                    if ("liveVideoStreamBreak".equals(cmd)) {
                        if (mLiveDetail != null && mLiveDetail.streamInfo != null) {//直接更新状态
                            mLiveDetail.streamInfo.status = "Offline";
                        }
                    } else if ("liveVideoStreamRestore".equals(cmd)) {
                        if (mLiveDetail != null && mLiveDetail.streamInfo != null) {//直接更新状态
                            mLiveDetail.streamInfo.status = "Online";
                        }
                    }
                }
                break;
            }

            default:
                break;

        }
        //传递消息给weex页面
        mFansLiveView.transferMsgToWeex(msg);

    }

    @Override
    public void onResponseError(BaseMtopDataRequest<LiveDetail> request, MtopResponse response, String errorMsg) {
        // The server's message is preferred; errorMsg is shown only when the response has none.
        if (!TextUtils.isEmpty(response.getRetMsg()))
            mFansLiveView.showLiveDetailError(response.getRetMsg());
        else
            mFansLiveView.showLiveDetailError(errorMsg);
        // A response without a body is reported with an empty string.
        AppMonitor.Alarm.commitFail("Lazada_Live_Room", "detailRequestFailed", mIViewPagerInfo.getCurLiveUuid(), errorMsg, response.getBytedata() == null ? "" : new String(response.getBytedata()));
    }

    @Override
    public void onResponseSuccess(BaseMtopDataRequest<LiveDetail> request, LiveDetail result) {
        // Records whether a detail existed before, so only later responses call freshLiveDetail.
        boolean hadDetail = false;
        // Every detail replaces mLiveDetail; the topic is subscribed when not already connected,
        // and later details also refresh the view.
        if (mLiveDetail != null) {//已经有liveDetail
            hadDetail = true;
        }
        mLiveDetail = result;
        // Notice rooms are not subscribed; a pending retry is removed first so it cannot subscribe
        // a second time.
        if (!isPowerMsgConnected && !"Notice".equals(result.roomStatus)) {
            mHandler.removeCallbacks(mRetryRunnable);
            subscribeTopic(mLiveDetail.uuid);
        }
        // Both the raw JSON of mLiveDetailRequest and the parsed detail are stored in the shared
        // env.
        LazadaLiveEnv.getInstance().setLiveDetailJsonObject(mLiveDetailRequest.getJSONObject());
        LazadaLiveEnv.getInstance().setLiveDetail(result);
        mFansLiveView.setLiveDetail(result);

        //判断是否显示5k、10k动画
        this.currentPV = result.totalViewCount;
        // Counters are reset to the server totals, so milestones are judged against the new
        // detail, e.g. a detail with 4990 views followed by a join reporting 5001 plays the pv
        // animation.
        this.currentLikes = result.praiseCount;

        if (hadDetail) {
            mFansLiveView.freshLiveDetail();
        }
    }

    @Override
    public void onResume() {
        // Null checks guard the view reference, which is a public field.
        IViewPagerFragmentLifecycle liveView = mFansLiveView;
        if (liveView != null) {
            liveView.onResume();
        }
    }

    @Override
    public void transforAddCartMsg() {
        FansLiveView liveView = mFansLiveView;
        if (liveView != null) {
            liveView.transforAddCartMsg();
        }
    }

    /**
     * Lets the presenter read which room the pager currently shows and the action to send with its
     * detail request.
     */
    public interface IViewPagerInfo {
        long getFirstUserId();

        int getCurrentItem();

        String getCurLiveUuid();

        int getAction();
    }
}
