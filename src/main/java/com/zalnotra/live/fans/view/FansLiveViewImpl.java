/*
 * Runs the viewer side of a live room screen. It builds a VideoFrame, chooses a live stream,
 * replay or notice view from the room status, and lays over it either native widgets (chat, joins,
 * products, fixed vouchers, basket, likes) or a Weex fragment. The Weex fragment is fed player,
 * orientation, layout, login and push-message events as global events. The host must call
 * initViews, then onPageShowBySwitch (which creates mVideoFrame and mHandler), then setLiveDetail,
 * which stores the detail and runs realStart. mHandler batches like taps every three seconds and
 * rotates the must-buy banner, and LiveTimer counts down for rooms in the Notice state. recycle,
 * reached from both onPageHideBySwitch and onDestroy, unregisters listeners, clears queued
 * messages and destroys the frames and requests.
 */
package com.zalnotra.live.fans.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.live.utils.UIUtils;
import com.zalnotra.live.fans.utils.WeakHandler;
import com.global.seller.center.globalui.toast.ToastUtils;
import com.zalnotra.nav.Nav;
import com.alibaba.mtl.appmonitor.AppMonitor;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zalnotra.android.share.api.ShareRequest;
import com.zalnotra.android.uikit.features.RoundFeature;
import com.zalnotra.android.uikit.view.LazLoadingDialog;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.utils.NavUtils;
import com.zalnotra.android.widgets.ui.LazToast;
import com.zalnotra.core.Config;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.event.LazadaEventBus;
import com.zalnotra.live.anchor.model.Comment;
import com.zalnotra.live.anchor.model.PromotionItem;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.anchor.view.widget.BasketButton;
import com.zalnotra.live.anchor.view.widget.FansFirstShareTipPop;
import com.zalnotra.live.common.abtest.ABTestConfig;
import com.zalnotra.live.common.orange.LiveConfig;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.fans.FansLiveActivity;
import com.zalnotra.live.fans.component.ChatFrame;
import com.zalnotra.live.fans.component.FixFrame;
import com.zalnotra.live.fans.component.JoinFrame;
import com.zalnotra.live.fans.component.ProductFrame;
import com.zalnotra.live.fans.event.OnProductClickEvent;
import com.zalnotra.live.fans.fragment.FansBasketViewFragment;
import com.zalnotra.live.fans.fragment.FansLiveFragment;
import com.zalnotra.live.fans.model.FollowVoucherInfo;
import com.zalnotra.live.fans.model.LiveBizInfoModel;
import com.zalnotra.live.fans.mtop.BaseMtopDataRequest;
import com.zalnotra.live.fans.mtop.FixResourcesRequest;
import com.zalnotra.live.fans.mtop.GetLiveBizInfoRequest;
import com.zalnotra.live.fans.mtop.GetNextLiveDetailRequest;
import com.zalnotra.live.fans.mtop.SendChatRequest;
import com.zalnotra.live.fans.presenter.FansBasketPresenter;
import com.zalnotra.live.fans.presenter.FansBasketPresenterImpl;
import com.zalnotra.live.fans.utils.NetworkUtils;
import com.zalnotra.live.fans.utils.NumberUtils;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.slimadapter.SlimAdapter;
import com.zalnotra.live.slimadapter.SlimInjector;
import com.zalnotra.live.slimadapter.viewinjector.IViewInjector;
import com.zalnotra.live.utils.NextSingleObserver;
import com.zalnotra.live.weex.ILazLiveWeexRenderListener;
import com.zalnotra.live.weex.LazLiveWeexFragment;
import com.zalnotra.live.weex.LazadaLiveEnv;
import com.zalnotra.live.weex.LazadaWeexUtils;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.zalnotra.live.common.model.LiveDetail;
import com.zalnotra.live.common.model.StreamInfo;
import com.zalnotra.live.model.ChatMessage;
import com.zalnotra.live.powermsg.TBLiveMessage;
import com.taobao.taolive.sdk.ui.component.VideoFrame;
import com.taobao.taolive.sdk.ui.view.VideoStatusImpl;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.zalnotra.live.fans.utils.IHandler;
import com.taobao.weex.WXSDKInstance;
import com.ut.mini.UTAnalytics;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Besides the view contract, the instance is the Handler.Callback behind mHandler, the chat-send
 * callback of LiveInputDialog, the orientation-button listener of the VideoFrame, the activity's
 * back-press listener for landscape rooms, and the layout-change listener on the player's render
 * view.
 */
public class FansLiveViewImpl implements FansLiveView, View.OnClickListener, LiveInputDialog.OnSendChatMsgCallback, Handler.Callback,
        VideoFrame.IOnOrientationButtonClickedListener, FansLiveActivity.OnBackPressedListener , View.OnLayoutChangeListener {

    /**
     * Message code handled in handleMessage that flushes pending like taps to the server; it
     * re-posts itself every LIKE_REQUEST_INTERVAL milliseconds until recycle clears mHandler.
     */
    public static final int MSG_LIKE_CLICK_COUNT = 1;
    /**
     * Message code posted by getMustBuyEntry so the banner is re-evaluated at the start time of
     * the next scroll-text entry.
     */
    public static final int MSG_MUSTBUY_ENTRY_CHANGE = 2;
    /**
     * Delay in milliseconds between like flushes, so taps within one 3000 ms window are sent as a
     * single addFavor call.
     */
    public static final int LIKE_REQUEST_INTERVAL = 3000;
    /**
     * Sent on the WeakHandler field handler, not on mHandler, and only from handleFollowPopup.
     */
    public static final int MSG_SHOW_FOLLOW_POPUP = 933;
    public VideoFrame mVideoFrame;
    public LiveDetail mLiveDetail;
    public FansLiveActivity mActivity;
    public ViewStub mVideoStub;
    /**
     * Position of the video stub inside mRootView, recorded in initViews so the stub can be put
     * back at the same child index when a page is shown or hidden by switching.
     */
    public int mVideoStubIndex;
    public LiveTimer mTimer;
    public ChatFrame mChatFrame;
    public JoinFrame mJoinFrame;
    public ProductFrame mProductFrame;
    public FixFrame mFixFrame;
    public ViewGroup mFixLayout;
    public ViewGroup mFixLayoutLandscape;
    public ViewGroup mProductShowingLayout;

    public LottieAnimationView foregroundPlayView;
    public ImageView foregroundMaskView;

    public LottieAnimationView mLoadingLottie;
    public View mLoadingClose;
    public ConstraintLayout mLoadingLayout;
    public TextView mRoomIdText;
    public TextView mWatchNumsText;
    public TextView mLikeNumText;
    public FavorLayout mFavorLayout;
    public TextView mEditText;
    public RelativeLayout mInfoLayout;
    public ViewStub mChatStub;
    public ViewStub mJoinStub;
    public TUrlImageView mUserIcon;
    public TUrlImageView mLiveIcon;
    public FrameLayout mFollowLayout;
    public TextView mRoomTitle;
    public TextView mLocationTitle;
    public View mGuideView;
    public View mShareView;
    public View mVideoRenderView;
    public ViewGroup mForceShowLayout;
    public LinearLayout mChatJoinLayout;
    public RelativeLayout mMustbuyEntryLayout;
    public RelativeLayout mMustbuyInfoLayout;
    public TextView mMustbuyEntryText;
    public TextView mMustbuyViewAllText;

    public int mChatStubIndex;
    public int mjoinStubIndex;
    public int mProductStubIndex;
    public int mFixStubIndex;

    public BasketButton basketButton;
    public FansBasketPresenter basketPresenter;


    public FansLiveFragment mFragment;
    public ViewGroup mRootView;
    public ConstraintLayout mInteractLayout;
    /**
     * Created in onPageShowBySwitch with this class as its callback; it must exist before
     * initInteractLayout runs, because that method starts the like-flush loop on it.
     */
    public Handler mHandler;
    /**
     * Wraps iHandler and carries only the follow-popup message; recycle clears it together with
     * mHandler.
     */
    public WeakHandler handler;
    public LiveInputDialog mInputDialog;
    /**
     * Like total shown on screen; local taps add to it at once, while updateLikeNums raises it
     * only when the server total is larger.
     */
    public long mLikeNumsTotals;
    /**
     * Taps not yet reported; handleMessage sends this count and resets it to zero.
     */
    public int mLikeNumsIncrease;
    /**
     * Keeps the follow popup from being scheduled more than once per instance, even if both the
     * voucher response and the first frame arrive again.
     */
    public boolean hasShownOnce;

    /**
     * Set by the first-frame info event; read by handleFollowPopup, by the loading animation
     * callback and by initInteractLayout to replay a layout pass.
     */
    public boolean hasGotFirstFrame;

    public FollowVoucherInfo followVoucherInfo;

    public LazLoadingDialog loadingDialog;
    /**
     * True when the detail carries a styleTemplate; it selects the mustbuy avatar and follow views
     * and enables the watch-count and banner positioning in onLayoutChange.
     */
    public boolean isAtomsphereRoom=false;

    public LazLiveWeexFragment mLazLiveWeexFragment;

    /**
     * Weex events are forwarded only while the fragment exists and is attached, so a fragment
     * created while mFragment was not added, or one already removed, counts as not rendering.
     */
    public  boolean isWeexRendering(){
        return mLazLiveWeexFragment!=null?mLazLiveWeexFragment.isAdded():false;
    }

    public FrameLayout mForeshowViewFollowLayout = null;

    /**
     * 为true表示首帧渲染成功
     */
    public boolean isHasFirstFrameRender = false;

    /**
     * 标记是否已经切换到Akamai的CDN节点
     */
    public boolean isHadUseAkamaiStream = false;

    /**
     * Set once a streamInfo URL has been given to the player; together with isHadUseAkamaiStream
     * it limits onError to one switch per stream source.
     */
    public boolean isHadUseAliyunStream = false;

    /**
     * Kept so recycle can destroy the request if the screen goes away before it answers.
     */
    public FixResourcesRequest fixResourcesRequest;

    /**
     * Registered with VideoViewManager in realStart and unregistered in recycle; every callback
     * first forwards a "videostatus" global event whose "method" key names the callback, then runs
     * its own handling.
     */
    public VideoStatusImpl mVideoStatus =new VideoStatusImpl(){
        @Override
        public void onStart() {
            if(isWeexRendering()){
                HashMap<String,Object> params=new HashMap<>();
                params.put("method","onStart");
                LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"videostatus",params);
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            if(isWeexRendering()){
                HashMap<String,Object> params=new HashMap<>();
                params.put("method","onPrepared");
                LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"videostatus",params);
            }
        }

        @Override
        public void onCompletion() {
            if(isWeexRendering()){
                HashMap<String,Object> params=new HashMap<>();
                params.put("method","onCompletion");
                LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"videostatus",params);
            }
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Error details go to Weex as "what" and "extra"; the same values are sent with the
            // room uuid in the failure alarm below.
            if(isWeexRendering()){
                HashMap<String,Object> params=new HashMap<>();
                params.put("method","onError");
                params.put("what",what);
                params.put("extra",extra);
                LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"videostatus",params);
            }

            /**
             * 上报直播间视频播放失败事件
             */
            AppMonitor.Alarm.commitFail("Lazada_Live_Room","videoPlayFailed",
                    mActivity.getCurLiveUuid(), what + "",  extra + "");


            // Switching sources is tried only while no frame has rendered yet. Example: playback
            // started from streamInfo (Aliyun flag true, Akamai flag false); the first error goes
            // to the Akamai branch and plays akamaiStreamInfo, after which a second error finds
            // the Akamai flag set and the Aliyun flag also set, so nothing more is tried.
            if (!isHasFirstFrameRender) {
                if (!isHadUseAkamaiStream) {
                    // Both the room and its stream must report "Online"; for replays and ended
                    // rooms the error is only reported and passed to the superclass.
                    if ("Online".equals(mLiveDetail.roomStatus) &&
                            "Online".equals(mLiveDetail.streamInfo.status)) {
                        /**
                         * 服务端config控制是否支持降级走Akamai
                         */
                        if (LiveConfig.isSupportDegradeAkamai() && mLiveDetail.akamaiStreamInfo!=null){
                            String netWorkType =  NetworkUtils.getNetworkType(mActivity);
                            // With no network the user gets a toast and no switch happens; the
                            // flag stays false, so a later error can still try the fallback.
                            if (netWorkType.equals("nonet")) {
                                Toast.makeText(mActivity, R.string.taolive_network_error, Toast.LENGTH_SHORT).show();
                                return super.onError(mp,what,extra);
                            }
                            // The akamaiStreamInfo source uses HLS only: liveUrlHls by default,
                            // replaced by the hlsUrl of the item for the configured downgrade code
                            // level when downgrade is on and such an item exists.
                            String url = mLiveDetail.akamaiStreamInfo.liveUrlHls;
                            if(LiveConfig.isEnableLiveUrlDowngrade()){
                                StreamInfo.LiveUrlItem item = mLiveDetail.akamaiStreamInfo.getLiveUrlItemFromCodeLevel(LiveConfig.getDowngradeCodeLevel());
                                if (item != null) {
                                    url = item.hlsUrl;
                                }
                            }
                            // The flag is set right after handing over the URL, so the next error
                            // before the first frame takes the else branch instead of replaying
                            // this source.
                            mVideoFrame.playScenario(null, url, "live");
                            isHadUseAkamaiStream = true;
                        }
                    }
                } else {
                    // Reached only after the akamaiStreamInfo source has been used; it falls back
                    // to streamInfo once, without checking the degrade config.
                    if (!isHadUseAliyunStream && "Online".equals(mLiveDetail.roomStatus) &&
                            "Online".equals(mLiveDetail.streamInfo.status)) {
                        String netWorkType =  NetworkUtils.getNetworkType(mActivity);
                        if (netWorkType.equals("nonet")) {
                            Toast.makeText(mActivity, R.string.taolive_network_error, Toast.LENGTH_SHORT).show();
                            return super.onError(mp,what,extra);
                        }
                        // URL priority: liveUrl, replaced by liveUrlHls when the HLS test is on; a
                        // matching downgrade item then overrides either, giving its flvUrl or,
                        // under the HLS test, its hlsUrl.
                        String url = mLiveDetail.streamInfo.liveUrl;
                        if(ABTestConfig.isUseHls()){
                            url = mLiveDetail.streamInfo.liveUrlHls;
                        }
                        if(LiveConfig.isEnableLiveUrlDowngrade()){
                            StreamInfo.LiveUrlItem item= mLiveDetail.streamInfo.getLiveUrlItemFromCodeLevel(LiveConfig.getDowngradeCodeLevel());
                            if(item!=null){
                                url = item.flvUrl;
                                if(ABTestConfig.isUseHls()){
                                    url = item.hlsUrl;
                                }
                            }
                        }
                        mVideoFrame.playScenario(null, url, "live");
                        isHadUseAliyunStream = true;
                    }
                }
            }
            // Every path ends in the superclass handler, including the early returns for a missing
            // network.
            return super.onError(mp,what,extra);
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, long what, long extra, Object object) {
            if(isWeexRendering()){
                HashMap<String,Object> params=new HashMap<>();
                params.put("method","onInfo");
                params.put("what",what);
                params.put("extra",extra);
                params.put("object",object);
                LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"videostatus",params);
            }

            // The info code is narrowed to int for the switch; only the first-frame case is
            // handled, other codes just reach Weex and the superclass.
            switch ((int) what) {
                // 首帧渲染
                case 3:
                    // Both this flag and the shared env flag reset in realStart are set here, so
                    // other parts of the player env can see that a frame has rendered.
                    hasGotFirstFrame = true;
                    LazadaLiveEnv.getInstance().setGetFirstFrame(true);
                    // Pairs with realStart, which skips creating the Weex fragment for Online
                    // rooms when isloadWeexAfterRender is on; in that case the fragment is created
                    // here, once the video shows.
                    if(isSupportWeexRender() && LiveConfig.isloadWeexAfterRender() && "Online".equals(mLiveDetail.roomStatus)){
                        initWeexFragment();
                    }
                    // On the native path a follow popup requested before the first frame was held
                    // back by handleFollowPopup; calling it again now schedules it.
                    if(!isSupportWeexRender()){
                        handleFollowPopup();
                    }
                    if (mLiveDetail != null) {
                        HashMap<String, String> exposureArgs=new HashMap<>();
                        exposureArgs.putAll(getUtArgs());

                        // Tags the root view for exposure tracking with the same args as the page
                        // properties, keyed by the room uuid.
                        LiveSPMUtils.setExposureTag(mRootView,
                                LiveSPMUtils.LAZ_SPMA + ".lazlive_fans_room",
                                mLiveDetail.uuid,exposureArgs);


                    }
                    // The loading overlay from onPageShowBySwitch is hidden and its animation
                    // stopped as soon as video is visible.
                    mLoadingLayout.setVisibility(View.GONE);
                    mLoadingLottie.cancelAnimation();
                    isHasFirstFrameRender = true;
                    // initInteractLayout keeps the overlay GONE until a frame renders; it is
                    // revealed here, and the share tip is anchored to the share button that lives
                    // inside it.
                    if (mInteractLayout != null) {
                        mInteractLayout.setVisibility(View.VISIBLE);
                        FansFirstShareTipPop.show(mActivity, mShareView);
                    }
                    // On any connection other than Wi-Fi a mobile-data toast is shown once per
                    // first frame.
                    if (!NetworkUtils.isWifi(mActivity)) {
                        if (mLiveDetail.liveRoomHostType == 2) {
                            Toast.makeText(mActivity, R.string.live_mobile_network_toast, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, R.string.live_mobile_network_toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

            }
            return super.onInfo(mp, what, extra, object);
        }

    };


    /**
     * Only stores references and creates the WeakHandler; views, the video frame and mHandler are
     * built later by initViews and onPageShowBySwitch.
     */
    public FansLiveViewImpl(FansLiveActivity activity, FansLiveFragment fragment, ViewGroup container) {
        mActivity = activity;
        mFragment = fragment;
        mRootView = container;

        handler=new WeakHandler(iHandler);
    }

    public IHandler iHandler=new IHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SHOW_FOLLOW_POPUP:
                    showFollowPopup();
                    break;
            }
        }
    };
    private void showFollowPopup(){
    }

    /**
     * Null arguments are ignored. The info is stored and handleFollowPopup decides whether the
     * first frame has already arrived; if not, the first-frame callback schedules the popup later.
     */
    public void showFollowPopup(final FollowVoucherInfo followVoucherInfo, final LiveDetail liveDetail){
        if (followVoucherInfo == null || liveDetail == null)
            return;
        this.followVoucherInfo = followVoucherInfo;

        handleFollowPopup();
    }

    /**
     * 设置直播详情
     */
    @Override
    public void setLiveDetail(LiveDetail liveDetail) {
        // The activity gets the uuid first because the failure alarm and other activity code read
        // it back; liveDetail must not be null.
        this.mActivity.setCurLiveUuid(liveDetail.uuid);
        mLiveDetail = liveDetail;
        isAtomsphereRoom = mLiveDetail.styleTemplate != null;
        HashMap<String, String> args = new HashMap<>();
        args.putAll(getUtArgs());
        args.put("spm-cnt", LiveSPMUtils.LAZ_SPMA + ".lazlive_fans_room");
        // Page properties sent here are sent again on every onResume, so the analytics page
        // carries the room args after returning from another screen.
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mActivity, args);

        // Only landscape or forced-landscape rooms hook the back key, so that back can return to
        // portrait before leaving the screen.
        if (mLiveDetail.isLandscape() || mLiveDetail.isForceLandscape()) {
            mActivity.setOnBackPressedListener(this);
        }

        // mVideoFrame is used without a null check, so onPageShowBySwitch must have run before
        // this call.
        mVideoFrame.setAccountId(liveDetail.uuid, "" + liveDetail.userId);

         realStart();
    }
    @Override
    public void initViews() {
        // The stub's index is taken while it is still attached, before VideoFrame setup can take
        // its place in the parent.
        mVideoStub = mRootView.findViewById(R.id.video_stub);
        mVideoStubIndex = mRootView.indexOfChild(mVideoStub);

        mLoadingLayout = mRootView.findViewById(R.id.loading_layout);
        mLoadingLottie = mLoadingLayout.findViewById(R.id.lottie_loading);
        // Image assets for the loading animation come from this assets folder; the composition is
        // loaded in onPageShowBySwitch.
        mLoadingLottie.setImageAssetsFolder("lion_loading");
        mLoadingClose = mLoadingLayout.findViewById(R.id.loading_close);
        // Closing during loading finishes the activity instead of going back through
        // onBackPressed.
        mLoadingClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_close) {
            mActivity.onBackPressed();
        } else if (id == R.id.live_share || id == R.id.shareButton) {
            // Serves both the overlay's share button and the notice page's shareButton; the
            // request carries the room jump URL, a square cover image and an activity id built
            // from the uuid.
            LiveSPMUtils.sendClick("lazlive_fans_room",LiveSPMUtils.FANS_SHARE_CLICK_NAME,getUtArgs());

            ShareRequest shareRequest =ShareRequest.build(mActivity)
                    .withPanelTitle(mActivity.getString(R.string.lazlive_share_panel_title))
                    .withWeb(mLiveDetail.jumpUrl)
                    .withActivityId("Lazlive-" + mLiveDetail.uuid)
                    .withImage(mLiveDetail.ratio_1_1)
                    .withBizCode(800);
            if ("Online".equals(mLiveDetail.roomStatus)) {
                shareRequest.withTitle(mActivity.getString(R.string.lazlive_fans_share_living));
            } else if ("Notice".equals(mLiveDetail.roomStatus)) {
                // For upcoming rooms the title embeds the start time formatted as hour:minute
                // followed by month/day.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm MM/dd");
                shareRequest.withTitle(mActivity.getString(R.string.lazlive_fans_share_upcoming, simpleDateFormat.format(mLiveDetail.getStartTime())));
            } else {
                if(mActivity.isFromAnchor()){
                    shareRequest.withTitle(mActivity.getString(R.string.lazlive_anchor_share_record));

                }else {
                    shareRequest.withTitle(mActivity.getString(R.string.lazlive_fans_share_record));

                }
            }
            shareRequest.share();
        } else if (id == R.id.edit_text) {
            if (needLogin()) {
                return;
            }
            // A new dialog is created on every tap; sent text comes back through OnSendChatMsg on
            // this instance.
            mInputDialog = new LiveInputDialog(mActivity, R.style.live_input_dialog);
            mInputDialog.setOnSendMsgCallback(this);
            mInputDialog.show();
        } else if (id == R.id.live_like) {
            // The tap is counted twice on purpose: once as pending for the next flush in
            // handleMessage, once in the displayed total with a favor animation.
            mLikeNumsIncrease++;
            addLikeNums(1);
        }
    }


    /**
     * Chooses the overlay (Weex or native), registers player and event-bus listeners, sets aspect
     * ratio and orientation button, then acts on roomStatus. Notice rooms and missing networks
     * return early, so the forced-landscape switch at the end runs only for other cases.
     */
    private void realStart() {
        // Weex is used when the detail configures a load URL. Otherwise the native overlay is
        // built now, before any frame, so it can be hidden until the first frame.
        if(isSupportWeexRender()){
            if(!LiveConfig.isloadWeexAfterRender() || !"Online".equals(mLiveDetail.roomStatus)){
                initWeexFragment();
            }
        }else {
            initInteractLayout();
        }

        // Resets the shared first-frame flag so state from a previous room does not carry over.
        LazadaLiveEnv.getInstance().setGetFirstFrame(false);

        VideoViewManager.getInstance().registerListener(mVideoStatus);


        // Registration is checked first so that showing the page again does not register the same
        // subscriber twice.
        if(!LazadaEventBus.obtain().isRegistered(this)){
            LazadaEventBus.obtain().register(this);
        }
        if (mVideoFrame != null) {
            // The render view's layout changes drive the "videobound" Weex event and the
            // positioning of the watch count and must-buy banner.
            if (mVideoFrame.getMediaPlayCenter().getView() != null) {
                mVideoRenderView =  mVideoFrame.getMediaPlayCenter().getView();
                if (mVideoRenderView != null) {
                    mVideoRenderView.addOnLayoutChangeListener(this);
                }
            }
            // A landscape stream on a portrait screen is letterboxed: a blurred square cover fills
            // the background for playable statuses, the video is fitted centered, and the native
            // overlay offers a rotate button.
            if (mLiveDetail.isLandscape() && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mActivity != null && mVideoFrame.getBackgroundImage() != null &&
                        ("Online".equals(mLiveDetail.roomStatus) || "History".equals(mLiveDetail.roomStatus) || "End".equals(mLiveDetail.roomStatus))) {
                    Phenix.instance().load(mLiveDetail.ratio_1_1)
                            .bitmapProcessors(new BlurBitmapProcessor(mActivity, 15, 8))
                            .into(mVideoFrame.getBackgroundImage());
                }
                mVideoFrame.setAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
                if(!isSupportWeexRender()){
                    mVideoFrame.addOrientationButton();
                }
            } else {
                mVideoFrame.setAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
                if(!isSupportWeexRender()){
                    mVideoFrame.removeOrientationButton();
                }
            }

            // Online plays the live stream or shows an error when the stream is Offline, End shows
            // the end view (or only hides loading under Weex), History plays the replay, and
            // Notice builds the countdown page.
            if ("Online".equals(mLiveDetail.roomStatus)) {
                if ("Offline".equals(mLiveDetail.streamInfo.status)) {
                    mVideoFrame.showError(true, 0);
                } else {

                    // A pullStreamUrl passed in the launch URI wins when the config allows it;
                    // which flag is set depends only on whether the URL contains "akamai", so
                    // onError falls back to the other source.
                    String url=getPullStreamUrlFromUri();
                    if(LiveConfig.isEnableGetStreamUrlFromUri() && !TextUtils.isEmpty(url)){
                        mVideoFrame.playScenario(null, url, "live");
                        if(url.contains("akamai")){
                            isHadUseAkamaiStream = true;
                        }else {
                            isHadUseAliyunStream = true;
                        }
                    }else {
                        String netWorkType =  NetworkUtils.getNetworkType(mActivity);

                        // akamaiStreamInfo is chosen up front only when it exists, the degrade
                        // config allows it, and either the A/B test or the room's forceAkamai asks
                        // for it.
                        if (mLiveDetail.akamaiStreamInfo!=null && LiveConfig.isSupportDegradeAkamai() && (ABTestConfig.isUseAkamai()||mLiveDetail.forceAkamai)){
                            // This return leaves realStart entirely, so a forced-landscape room
                            // also stays in its current orientation.
                            if (netWorkType.equals("nonet")) {
                                Toast.makeText(mActivity, R.string.taolive_network_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String liveUrl = mLiveDetail.akamaiStreamInfo.liveUrlHls;
                            if(LiveConfig.isEnableLiveUrlDowngrade()){
                                StreamInfo.LiveUrlItem item = mLiveDetail.akamaiStreamInfo.getLiveUrlItemFromCodeLevel(LiveConfig.getDowngradeCodeLevel());
                                if (item!=null){
                                    liveUrl = item.hlsUrl;
                                }
                            }
                            mVideoFrame.playScenario(null, liveUrl, "live");
                            isHadUseAkamaiStream = true;
                        }else{
                            if (netWorkType.equals("nonet")) {
                                Toast.makeText(mActivity, R.string.taolive_network_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String liveUrl = mLiveDetail.streamInfo.liveUrl;
                            if(ABTestConfig.isUseHls()){
                                liveUrl = mLiveDetail.streamInfo.liveUrlHls;
                            }
                            if(LiveConfig.isEnableLiveUrlDowngrade()){
                                StreamInfo.LiveUrlItem item= mLiveDetail.streamInfo.getLiveUrlItemFromCodeLevel(LiveConfig.getDowngradeCodeLevel());
                                if(item!=null){
                                    liveUrl = item.flvUrl;
                                    if(ABTestConfig.isUseHls()){
                                        liveUrl = item.hlsUrl;
                                    }
                                }
                            }
                            mVideoFrame.playScenario(null, liveUrl, "live");
                            isHadUseAliyunStream = true;
                        }
                    }

                }
            } else if ("End".equals(mLiveDetail.roomStatus)) {
                if(!isSupportWeexRender()){
                    mVideoFrame.showEndView();
                }else {
                    mLoadingLayout.setVisibility(View.GONE);
                    mLoadingLottie.cancelAnimation();
                }
            } else if ("History".equals(mLiveDetail.roomStatus)) {
                // Replays use playbackUrl with the "video" scenario instead of "live".
                mVideoFrame.playScenario(null, mLiveDetail.streamInfo.playbackUrl, "video");
            } else if ("Notice".equals(mLiveDetail.roomStatus)) {
                // Swiping to other rooms is turned off on the notice page; recycle turns it back
                // on when mForceShowLayout exists.
                mActivity.setSlideable(false);
                if(!isSupportWeexRender()){
                    initForceShowLayout();
                }

                return;
            }
        }
        // The rotation is posted to the root view's queue so it runs after realStart and the
        // current layout work finish.
        if (mLiveDetail.isForceLandscape() && !"Notice".equals(mLiveDetail.roomStatus)) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    changeToLandscape();
                }
            });

        }

    }
    private void changeToLandscape() {
        // Acts only when the screen is not already landscape; the fixed-voucher views are removed
        // first because onOrientationChanged builds them again in the landscape container.
        if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (mFixFrame != null) {
                mFixFrame.onRemoveViews();
            }
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void changeToPortrait() {
        if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (mFixFrame != null) {
                mFixFrame.onRemoveViews();
            }
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * Called both when the page is switched away and on destroy. It undoes realStart and
     * initInteractLayout: listeners off, queued messages dropped, Weex fragment removed, frames
     * and requests destroyed, and overlay fields nulled so the next show can build them again.
     */
    private void recycle() {
        VideoViewManager.getInstance().unRegisterListener(mVideoStatus);

        LazadaEventBus.obtain().unregister(this);
        mActivity.removeOnBackPressedListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // commitAllowingStateLoss lets the removal go through even after the fragment manager has
        // saved state; the field is nulled so initWeexFragment creates a new fragment next time.
        if(mLazLiveWeexFragment != null){
            mFragment.getChildFragmentManager().beginTransaction().remove(mLazLiveWeexFragment).commitAllowingStateLoss();
            mLazLiveWeexFragment = null;
        }
        if (mVideoFrame != null) {
            if (mVideoRenderView!=null) {
                mVideoRenderView.removeOnLayoutChangeListener(this);
            }
            mVideoFrame.destroy(false);
        }
        if (mChatFrame != null) {
            mChatFrame.onDestroy();
        }
        if (mJoinFrame != null) {
            mJoinFrame.onDestroy();
        }

        if (mProductFrame != null) {
            mProductFrame.onDestroy();
        }

        if(mFixFrame!=null){
            mFixFrame.onDestroy();
        }

        if(fixResourcesRequest!=null){
            fixResourcesRequest.destroy();
        }

        // mLoadingLayout is used without a null check, so initViews must have run.
        if (mLoadingLayout.getVisibility() == View.VISIBLE) {
            mLoadingLottie.cancelAnimation();
        }

        if(basketPresenter !=null){
            basketPresenter.onDestroy();
        }

        // Messages queued on the overlay's handler are dropped, and the field is nulled so
        // initInteractLayout's early return does not keep the old overlay.
        if (mInteractLayout!=null){
            if(mInteractLayout.getHandler()!=null){
                mInteractLayout.getHandler().removeCallbacksAndMessages(null);
            }
            mInteractLayout= null;
        }

        // A non-null notice layout means realStart disabled sliding, so sliding is turned back on
        // here.
        if (mForceShowLayout!=null){
            mActivity.setSlideable(true);
            mForceShowLayout = null;
        }
        if(mForeshowViewFollowLayout != null) {
            mForeshowViewFollowLayout = null;

        }

        if (mTimer != null){
            mTimer.stop();
            mTimer = null;
        }


        if (mLiveBizInfoRequest != null) {
            mLiveBizInfoRequest.destroy();
        }

    }

    @Override
    public boolean onBackPressed() {
        // When Weex has asked to intercept back, the key is passed to it as a "backevent" and
        // consumed here.
        if(isWeexRendering() && LazadaLiveEnv.getInstance().isInterceptBack()){
            HashMap<String,Object> params=new HashMap<>();
            params.put("backevent",true);
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"backevent",params);
            return true;
        }

        // A landscape room shown in landscape rotates to portrait and consumes the key; returning
        // false lets the activity handle back as usual.
        if (mLiveDetail.isLandscape() && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeToPortrait();
            return true;
        }
        return false;
    }

    @Override
    public void onOrientationButtonClicked() {
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeToLandscape();
        } else {
            changeToPortrait();
        }
    }
    private void initForceShowLayout() {
        // Built once per show; recycle nulls the field so the next show can build it again.
        if (mForceShowLayout != null) {
            return;
        }
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingLottie.cancelAnimation();
        // The notice page is added into the video frame's interact container, in the same place as
        // the native overlay or the Weex fragment.
        mForceShowLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.laz_live_fans_notice_layout, null);
        mVideoFrame.getInteractContainer().addView(mForceShowLayout);
        ((TUrlImageView) mForceShowLayout.findViewById(R.id.coverImageView)).setImageUrl(mLiveDetail.ratio_16_9);
        mForeshowViewFollowLayout = (FrameLayout) mForceShowLayout.findViewById(R.id.followLayout);

        if (mLiveDetail.sellerInfo != null){
            if(!TextUtils.isEmpty(mLiveDetail.sellerInfo.shopLogo)){
                TUrlImageView userIcon = (TUrlImageView) mForceShowLayout.findViewById(R.id.user_icon);
                userIcon.addFeature(new RoundFeature());
                userIcon.setImageUrl(mLiveDetail.sellerInfo.shopLogo);
                // Only host type 1 makes the avatar open the shop page; other hosts get no click
                // handler.
                if (1 == mLiveDetail.liveRoomHostType) {
                    userIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> args = new HashMap<>();
                            args.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_fans_room.header.store");
                            args.put("anchorId", String.valueOf(mLiveDetail.userId));
                            args.put("liveUuid", mLiveDetail.uuid);
                            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(args);
                            Nav.from(v.getContext(), mLiveDetail.sellerInfo.shopUrl).start();
                        }
                    });
                } else {
                    userIcon.setOnClickListener(null);
                }
            }
            TextView roomTitle = (TextView) mForceShowLayout.findViewById(R.id.room_title);
            roomTitle.setText(mLiveDetail.sellerInfo.shopName);
            // Non-LazMall rooms hide the mall icon and center the title vertically when there is
            // no location line; otherwise the centering rule is removed so title and location
            // stack.
            if(!mLiveDetail.sellerInfo.isLazMall){
                mForceShowLayout.findViewById(R.id.laz_mall_icon).setVisibility(View.GONE);
                if(TextUtils.isEmpty(mLiveDetail.location)){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomTitle.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                    roomTitle.setLayoutParams(params);
                }else{
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomTitle.getLayoutParams();
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    roomTitle.setLayoutParams(params);
                }
            }else{
                mForceShowLayout.findViewById(R.id.laz_mall_icon).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roomTitle.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                roomTitle.setLayoutParams(params);
            }


            if (!TextUtils.isEmpty(mLiveDetail.location)){
                ((TextView) mForceShowLayout.findViewById(R.id.location_title)).setText(mLiveDetail.location);
            }else{
                ((TextView) mForceShowLayout.findViewById(R.id.location_title)).setText("");
            }
        }

        // The start time is shown as month-day hour:minute.
        TextView startTimeView = (TextView) mForceShowLayout.findViewById(R.id.startTimeTextView);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        startTimeView.setText(simpleDateFormat.format(mLiveDetail.getStartTime()));
        mForceShowLayout.findViewById(R.id.shareButton).setOnClickListener(this);
        // An older timer is stopped first so its tick messages and pending request do not outlive
        // it.
        if (mTimer != null){
            mTimer.stop();
        }
        mTimer = new LiveTimer(mLiveDetail.getStartTime(),
                (TextView) mForceShowLayout.findViewById(R.id.actionButton),
                (TextView) mForceShowLayout.findViewById(R.id.dayTextView),
                (TextView) mForceShowLayout.findViewById(R.id.hourTextView),
                (TextView) mForceShowLayout.findViewById(R.id.minuteTextView),
                (TextView) mForceShowLayout.findViewById(R.id.secondTextView));
        mTimer.start();
        mForceShowLayout.findViewById(R.id.live_close).setOnClickListener(this);
        initMoreVideo(mLiveDetail);

    }

    /**
     * Fills the "more videos" list of the notice page with the host's recently ended rooms;
     * nothing is shown when the request fails or returns an empty list.
     */
    private void initMoreVideo(LiveDetail liveDetail) {
        if (liveDetail == null || liveDetail.sellerInfo == null) {
            return;
        }
        LiveNetService.queryRelatedLive(liveDetail.userId, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                List<LiveDetail> liveDetails = JSON.parseArray(responseObject.getJSONObject("data").getJSONArray("lastestEndLives").toJSONString(), LiveDetail.class);
                // The response arrives later, so the notice layout and a live activity are checked
                // before any view is touched.
                if (mForceShowLayout != null && mActivity != null && !mActivity.isFinishing()
                        && !mActivity.isDestroyed() && liveDetails.size() > 0) {
                    TextView moreVideoTitle = (TextView) mForceShowLayout.findViewById(R.id.moreVideoTitle);
                    if (moreVideoTitle != null) {
                        moreVideoTitle.setVisibility(View.VISIBLE);
                        moreVideoTitle.setText(mActivity.getString(R.string.foreshow_move_video_title, mLiveDetail.sellerInfo.shopName));
                    }
                    RecyclerView moreVideoRecyclerView = (RecyclerView) mForceShowLayout.findViewById(R.id.moreVideoRecyclerView);
                    if (moreVideoRecyclerView != null) {
                        moreVideoRecyclerView.setVisibility(View.VISIBLE);
                        moreVideoRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        moreVideoRecyclerView.setHasFixedSize(true);
                        // Each row shows the title, start time and square cover of a related room
                        // and opens its jump URL when tapped.
                        SlimAdapter.create()
                                .register(R.layout.item_live_fans_foreshow_page_more_video, new SlimInjector<LiveDetail>() {
                                    @Override
                                    public void onInject(final LiveDetail data, IViewInjector injector, int position) {
                                        injector.text(R.id.titleTextView, data.title)
                                                .text(R.id.liveTimeTextView, new SimpleDateFormat("MM-dd HH:mm").format(data.getStartTime()))
                                                .with(R.id.avatarImageView, new IViewInjector.Action<TUrlImageView>() {
                                                    @Override
                                                    public void action(TUrlImageView view) {
                                                        view.setImageUrl(data.ratio_1_1);
                                                    }
                                                })
                                                .clicked(R.id.item, new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Nav.from(mActivity, data.jumpUrl).start();
                                                    }
                                                });
                                    }
                                })
                                .attachTo(moreVideoRecyclerView)
                                .updateData(liveDetails);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Builds the native overlay once per show. It reads mLiveDetail, mVideoFrame and mHandler, so
     * setLiveDetail and onPageShowBySwitch must have run. It wires the chat, join, product,
     * fixed-voucher and basket components, the seller header and the atmosphere styling, then
     * starts the like-flush loop and the follow-popup request.
     */
    private void initInteractLayout() {
        if (mInteractLayout != null) {
            return;
        }
        mInteractLayout = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(R.layout.laz_fans_interact_layout, null);
        // Hidden until the first-frame callback, unless a frame already arrived, as after a Weex
        // degrade.
        if(!isHasFirstFrameRender)
            mInteractLayout.setVisibility(View.GONE);
        mVideoFrame.getInteractContainer().addView(mInteractLayout);
        foregroundMaskView = mInteractLayout.findViewById(R.id.foregroundMaskView);
        mWatchNumsText = (TextView) mInteractLayout.findViewById(R.id.watch_nums_text);
        mLiveIcon = (TUrlImageView) mInteractLayout.findViewById(R.id.mustbuy_live_icon);

        Drawable drawableLeft = mActivity.getResources().getDrawable(R.drawable.lazada_live_audience_icon);
        // setCompoundDrawables uses the drawable's bounds, so they are set to 9 by 10 dp first.
        drawableLeft.setBounds(0, 0,UIUtils.dpToPx(mActivity, 9.0F), UIUtils.dpToPx(mActivity, 10.0F));
        mWatchNumsText.setCompoundDrawables(drawableLeft, null, null, null);
        mWatchNumsText.setCompoundDrawablePadding(UIUtils.dpToPx(mActivity, 4.0F));

        mMustbuyEntryLayout = (RelativeLayout) mInteractLayout.findViewById(R.id.mustbuy_layout);
        mMustbuyEntryText= (TextView) mMustbuyEntryLayout.findViewById(R.id.mustbuy_hint_text);
        mMustbuyViewAllText = (TextView) mMustbuyEntryLayout.findViewById(R.id.mustbuy_view_all);

        mMustbuyInfoLayout = (RelativeLayout) mInteractLayout.findViewById(R.id.mustbuy_info_layout);

        mInfoLayout = (RelativeLayout) mInteractLayout.findViewById(R.id.info_layout);

        mEditText = (TextView) mInteractLayout.findViewById(R.id.edit_text);
        mEditText.setOnClickListener(this);
        mChatStub = (ViewStub) mInteractLayout.findViewById(R.id.chat_viewstub);
        mJoinStub = (ViewStub) mInteractLayout.findViewById(R.id.join_viewstub);
        mProductShowingLayout = (ViewGroup) mInteractLayout.findViewById(R.id.productShowingLayout);
        mFixLayout = (ViewGroup) mInteractLayout.findViewById(R.id.fix_viewstub);
        mFixLayoutLandscape = (ViewGroup) mInteractLayout.findViewById(R.id.fix_viewstub_landscape);
        mRoomTitle = (TextView) mInteractLayout.findViewById(R.id.room_title);
        mLocationTitle = (TextView) mInteractLayout.findViewById(R.id.location_title);
        mRoomIdText = (TextView) mInteractLayout.findViewById(R.id.room_id);
        // Atmosphere rooms use the mustbuy avatar and follow views; the plain ones are used
        // otherwise.
        if(isAtomsphereRoom){
            mUserIcon = (TUrlImageView) mInteractLayout.findViewById(R.id.mustbuy_user_icon);
            mFollowLayout =  (FrameLayout) mInteractLayout.findViewById(R.id.mustbuy_followLayout);
        }else {
            mUserIcon = (TUrlImageView) mInteractLayout.findViewById(R.id.user_icon);
            mFollowLayout =  (FrameLayout) mInteractLayout.findViewById(R.id.followLayout);
        }

        foregroundPlayView = mInteractLayout.findViewById(R.id.foregroundPlayView);


        mInteractLayout.findViewById(R.id.live_close).setOnClickListener(this);
        mInteractLayout.findViewById(R.id.live_share).setOnClickListener(this);
        mInteractLayout.findViewById(R.id.live_like).setOnClickListener(this);
        mUserIcon.addFeature(new RoundFeature());
        mLikeNumText = (TextView) mInteractLayout.findViewById(R.id.like_number_text);
        mFavorLayout = (FavorLayout) mInteractLayout.findViewById(R.id.favor_layout);
        mChatJoinLayout = (LinearLayout) mInteractLayout.findViewById(R.id.chat_join_layout);
        mChatStubIndex = mChatJoinLayout.indexOfChild(mChatStub);
        mjoinStubIndex = mChatJoinLayout.indexOfChild(mJoinStub);

        mShareView = mInteractLayout.findViewById(R.id.live_share);
        mChatFrame = new ChatFrame(mActivity);
        mChatFrame.onCreateView(mChatStub);
        mJoinFrame = new JoinFrame(mActivity, false);
        mJoinFrame.onCreateView(mJoinStub);

        basketButton=(BasketButton) mInteractLayout.findViewById(R.id.basketButton);
        // The presenter talks back through BasketView, which opens the basket fragment and updates
        // the button count.
        basketPresenter =new FansBasketPresenterImpl(new BasketView(basketButton),mLiveDetail);
        basketPresenter.onCreate();
        basketPresenter.setTotalProductCount(mLiveDetail.productCount);

        mProductFrame = new ProductFrame(mActivity, mLiveDetail,basketPresenter);
        mProductFrame.onCreateView(mProductShowingLayout);

        // The fixed-voucher frame exists only for Online rooms, and its container and the
        // foreground mask follow the activity's current orientation.
        if (null != mLiveDetail && "Online".equals(mLiveDetail.roomStatus)) {
            mFixFrame = new FixFrame(mActivity);

            /**
             * 根据activity当前方向加载不同的布局
             */
            if(mActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                mFixFrame.onCreateView(mFixLayoutLandscape);
                foregroundMaskView.setImageResource(R.drawable.living_room_foregrand_landscape);
            }else {
                mFixFrame.onCreateView(mFixLayout);
                foregroundMaskView.setImageResource(R.drawable.living_room_foregrand);
            }
        }

        mRoomIdText.setText("ID: " + mLiveDetail.roomId);
        // With mLikeNumsTotals still zero, a positive praiseCount only plays two favor animations
        // before the total is set.
        updateLikeNums(mLiveDetail.praiseCount);
        if(mLiveDetail.sellerInfo!=null){
            if(!TextUtils.isEmpty(mLiveDetail.sellerInfo.shopLogo)){
                mUserIcon.setImageUrl(mLiveDetail.sellerInfo.shopLogo);
                // The host-type-1 avatar first asks the frame to shrink to a small window if
                // allowed, then runs the navigation to the shop page with tracking args.
                if(1==mLiveDetail.liveRoomHostType){
                    mUserIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if(mVideoFrame!=null){
                                mVideoFrame.switchToSmallWindowIfAllowed(mLiveDetail.uuid,true,new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, String> args = new HashMap<>();
                                        args.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_fans_room.header.store");
                                        args.put("anchorId", String.valueOf(mLiveDetail.userId));
                                        args.put("liveUuid", mLiveDetail.uuid);
                                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(args);
                                        Nav.from(mActivity, mLiveDetail.sellerInfo.shopUrl).start();
                                    }
                                });
                            }
                        }
                    });
                }else{
                    mUserIcon.setOnClickListener(null);
                }
            }else {
                mUserIcon.setOnClickListener(null);
                mUserIcon.setImageUrl(SchemeInfo.wrapRes(com.zalnotra.android.widgets.R.drawable.laz_account_avatar_default));
                mUserIcon.setBackgroundResource(com.zalnotra.android.widgets.R.drawable.laz_account_avatar_default);
            }
            mRoomTitle.setText(mLiveDetail.sellerInfo.shopName);
            if(!mLiveDetail.sellerInfo.isLazMall){
                mInteractLayout.findViewById(R.id.laz_mall_icon).setVisibility(View.GONE);
                if(TextUtils.isEmpty(mLiveDetail.location)){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRoomTitle.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                    mRoomTitle.setLayoutParams(params);
                }else{
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRoomTitle.getLayoutParams();
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    mRoomTitle.setLayoutParams(params);
                }
            }else{
                mInteractLayout.findViewById(R.id.laz_mall_icon).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRoomTitle.getLayoutParams();
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
                mRoomTitle.setLayoutParams(params);
            }


            if (!TextUtils.isEmpty(mLiveDetail.location)){
                mLocationTitle.setText(mLiveDetail.location);
            }else{
                mLocationTitle.setText("");
            }

            if(isAtomsphereRoom){
                // Style type "10001" gets its own background, and for Online rooms its entry
                // layout is moved to the front of the child list; any other type hides the entry
                // layout.
                if("10001".equals(mLiveDetail.styleTemplate.style_type)){
                    mVideoFrame.getMediaPlayCenter().getView().setBackgroundResource(R.drawable.lazada_live_mustbuy_bg);
                    if(mLiveDetail.roomStatus.equals("Online")){
                        mInteractLayout.removeView(mMustbuyEntryLayout);
                        mInteractLayout.addView(mMustbuyEntryLayout,0);
                    }else {
                        mMustbuyEntryLayout.setVisibility(View.GONE);
                    }
                }else if("10002".equals(mLiveDetail.styleTemplate.style_type)){
                    mVideoFrame.getMediaPlayCenter().getView().setBackgroundResource(R.drawable.lazada_live_trendshow_bg);
                    mMustbuyEntryLayout.setVisibility(View.GONE);
                }else {
                    mMustbuyEntryLayout.setVisibility(View.GONE);
                }
                // Atmosphere rooms hide the plain info block and room id and show the promotion
                // icon and watch count.
                mInfoLayout.setVisibility(View.INVISIBLE);
                mRoomIdText.setVisibility(View.INVISIBLE);
                mLiveIcon.setImageUrl(mLiveDetail.styleTemplate.promotionIcon);

                // The ",###" pattern groups thousands, so 1234567 views read as "1,234,567"
                // followed by the watching label.
                mWatchNumsText.setText(new DecimalFormat(",###").format(mLiveDetail.totalViewCount) + " " + mActivity.getResources().getString(R.string.live_mustbuy_watching));

                // onLayoutChange returns early while mInteractLayout is null, so if the first
                // frame came before this overlay existed the last known bounds are replayed to
                // place the watch count.
                if(hasGotFirstFrame && mVideoRenderView!=null){
                    onLayoutChange(mVideoRenderView, mVideoRenderView.getLeft(), mVideoRenderView.getTop(), mVideoRenderView.getRight(), mVideoRenderView.getBottom(), mVideoRenderView.getLeft(), mVideoRenderView.getTop(), mVideoRenderView.getRight(), mVideoRenderView.getBottom());

                }

            }else {
                mWatchNumsText.setVisibility(View.GONE);
                mMustbuyEntryLayout.setVisibility(View.GONE);
                mLiveIcon.setVisibility(View.GONE);
                mInteractLayout.findViewById(R.id.mustbuy_user_icon).setVisibility(View.GONE);
                mInteractLayout.findViewById(R.id.mustbuy_followLayout).setVisibility(View.GONE);

            }

        }


        if(mFixFrame!=null){
            // Fetches vouchers for the fixed frame; on success the frame is cleared and refilled
            // with at most three, so five returned items show the first three.
            fixResourcesRequest = new FixResourcesRequest(mLiveDetail.uuid,
                    true,
                    "Online".equals(mLiveDetail.roomStatus),
                    new BaseMtopDataRequest.ResponseListener<List<PromotionItem>>() {
                        @Override
                        public void onResponseSuccess(BaseMtopDataRequest<List<PromotionItem>> request, List<PromotionItem> data) {
                            if (null != data && null != mFixFrame) {
                                mFixFrame.removeAll();
                                int length = data.size() > 3 ? 3 : data.size();
                                for (int i = 0; i < length; i++) {
                                    PromotionItem item = data.get(i);
                                    mFixFrame.addVoucher(item.voucher);
                                }
                            }
                        }

                        @Override
                        public void onResponseError(BaseMtopDataRequest<List<PromotionItem>> request, MtopResponse response, String errorMsg) {
                        }
                    });
            fixResourcesRequest.sendRequest();
        }
        if ("History".equals(mLiveDetail.roomStatus)) {
            // Replays show the room's stored comments in the chat frame; an empty or missing list
            // leaves it empty.
            LiveNetService.queryComments(mLiveDetail.uuid, new Request.NetworkListener() {
                @Override
                public void onSuccess(JSONObject responseObject) {
                    String dataArrayStr = responseObject.getJSONArray("data").toJSONString();
                    List<Comment> comments = com.alibaba.fastjson.JSON.parseArray(dataArrayStr, Comment.class);
                    if(comments == null || comments.size() <= 0) {
                        return;
                    }
                    ArrayList<ChatMessage> chatMessages = new ArrayList<>(comments.size());
                    for(Comment comment : comments) {
                        ChatMessage chatMessage = ChatMessage.createConventionMessage(comment.userNickname, comment.msgBody);
                        chatMessages.add(chatMessage);
                    }
                    mChatFrame.addItems(chatMessages);
                }

                @Override
                public void onFailure() {

                }
            });
        }

        // Starts the like-flush loop; handleMessage keeps it going every three seconds until
        // recycle clears mHandler.
        mHandler.sendEmptyMessageDelayed(MSG_LIKE_CLICK_COUNT, LIKE_REQUEST_INTERVAL);

        requestLiveBizInfo(mLiveDetail);

        // Applies the padding, fixed-frame container, mask image and aspect ratio that match the
        // current orientation.
        onOrientationChanged(mActivity.getResources().getConfiguration().orientation);

        VideoViewManager.getInstance().setVideoFrameLayout(null);
    }

    /**
     * Updates the shown total and plays favor animations only when the native overlay exists; the
     * total still grows without it.
     */
    private void addLikeNums(long count) {
        mLikeNumsTotals += count;
        if (mInteractLayout != null) {
            mLikeNumText.setText(NumberUtils.formatLikeNumber(mLikeNumsTotals));
            mFavorLayout.addFavor(count, false);
        }
    }

    /**
     * Looks for pullStreamUrl inside the decoded "__original_url__" query parameter of the launch
     * URI. It returns null when the URI, the parameter or the value is missing, or when decoding
     * or parsing throws one of the caught exceptions.
     */
    private String getPullStreamUrlFromUri() {
        Intent intent = mActivity.getIntent();
        Uri uri = intent.getData();
        String pullStreamUrl=null;
        if(uri!=null){
            String urlencode=uri.getQueryParameter("__original_url__");
            try{
                pullStreamUrl=Uri.parse(NavUtils.utf8Decode(urlencode)).getQueryParameter("pullStreamUrl");
                if(!TextUtils.isEmpty(pullStreamUrl)){
                    return pullStreamUrl;
                }
            }catch (UnsupportedEncodingException | IllegalArgumentException e){
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    public void onResume() {
        if (mLiveDetail != null) {
            HashMap<String, String> args = new HashMap<>();
            args.putAll(getUtArgs());
            args.put("spm-cnt", LiveSPMUtils.LAZ_SPMA + ".lazlive_fans_room");
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mActivity, args);
        }
    }
    /**
     * Prepares a page shown by swiping. The loading overlay is shown, and its animation starts
     * only if no frame has rendered by the time the composition loads. The video stub is put back
     * if detached, and a new VideoFrame is created, published to the env and given its listeners.
     * mHandler is created last.
     */
    @Override
    public void onPageShowBySwitch() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        LottieComposition.Factory.fromAssetFileName(mActivity, "lion_loading.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (!hasGotFirstFrame) {
                    mLoadingLottie.setComposition(composition);
                    mLoadingLottie.playAnimation();
                }

            }
        });
        // Only re-adds the stub when it has no parent, so a stub still in place is not added
        // twice.
        if (mVideoStub.getParent() == null) {
            mRootView.addView(mVideoStub, mVideoStubIndex);
        }
        mVideoFrame = new VideoFrame(mActivity);
        LazadaLiveEnv.getInstance().setVideoFrame(mVideoFrame);

        mVideoFrame.initVideoView(mVideoStub, "LiveRoom", true, mRootView);
        mVideoFrame.setErrorClickListener(new VideoFrame.IOnVideoErrorClickListener() {
            @Override
            public void onClick() {
                mActivity.finish();
            }
        });

        mVideoFrame.setOrientationListener(this);
        // Both the error view and the end view hide the loading overlay and any guide view, so
        // they are not left on top.
        mVideoFrame.setErrorListener(new VideoFrame.IOnVideoErrorListener() {

            @Override
            public void onShowError() {
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingLottie.cancelAnimation();
                if (mGuideView != null) {
                    mRootView.removeView(mGuideView);
                }
            }

            @Override
            public void onHideError() {

            }
        });

        // Lets the frame ask whether Weex renders the overlay, answered from the same check used
        // by this class.
        mVideoFrame.setWeexRenderListener(new VideoFrame.IOnWeexRenderStatusListener() {
            @Override
            public boolean isWeexRendering() {
                return FansLiveViewImpl.this.isWeexRendering();
            }
        });

        mVideoFrame.setEndListener(new VideoFrame.IOnVideoEndListener() {
            @Override
            public void onCloseClick() {
                mActivity.finish();
            }

            @Override
            public void onShowEnd() {
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingLottie.cancelAnimation();
                if (mGuideView != null) {
                    mRootView.removeView(mGuideView);
                }
            }

            @Override
            public void onWatchMoreClick() {
                // "Watch more" on the end view moves the activity to the next page.
                mActivity.nextPage();
            }

            @Override
            public void onHideEnd() {

            }
        });
        mHandler = new Handler(this);
    }

    /**
     * The stub is put back at its recorded index before recycle destroys the frame, so the next
     * onPageShowBySwitch finds it in place.
     */
    @Override
    public void onPageHideBySwitch() {
        mRootView.addView(mVideoStub,mVideoStubIndex);
        recycle();
    }

    @Override
    public void onDestroy() {
        recycle();
    }
    /**
     * The count changes only while the watch text is visible, which the code sets up only for
     * atmosphere rooms.
     */
    @Override
    public void updatePageViewNums(long userCount) {
        if(mWatchNumsText!=null&&mWatchNumsText.getVisibility() == View.VISIBLE){
            mWatchNumsText.setText(new DecimalFormat(",###").format(userCount) + " " + mActivity.getResources().getString(R.string.live_mustbuy_watching));

        }

    }

    private boolean needLogin() {
        return false;
    }

    /**
     * The message reaches the chat frame only after the server accepts it, shown under the
     * nickname read before sending; a failure is only logged. The click stat below is sent either
     * way.
     */
    @Override
    public void OnSendChatMsg(String chatMsg){
        if (mLiveDetail==null){
            return;
        }
        final String nickName = LazLivePushSDKRuntime.getInstance().getBuyerNickName();
        SendChatRequest request = new SendChatRequest(mLiveDetail.uuid,
                chatMsg,
                nickName,
                mLiveDetail.userId,
                new BaseMtopDataRequest.ResponseListener<String>() {
                    @Override
                    public void onResponseSuccess(BaseMtopDataRequest<String> request, String data) {
                        Log.i("fansLog", "send chat:" + data);
                        if(mChatFrame!=null){
                            mChatFrame.addItem(ChatMessage.createConventionMessage(nickName, chatMsg));
                        }
                    }

                    @Override
                    public void onResponseError(BaseMtopDataRequest<String> request, MtopResponse response, String errorMsg) {
                        Log.i("fansLog", "send chat error:" + errorMsg);
                        if(Config.DEBUG){
                        }
                    }
                });
        request.sendRequest();
        LiveSPMUtils.sendClick("lazlive_fans_room",LiveSPMUtils.FANS_SEND_MSG_CLICK_NAME,getUtArgs());



    }
    /**
     * Weex gets an empty "loginevent" after login succeeds; the native overlay does nothing here.
     */
    @Override
    public void handleAuthSuccess(){
        if(isWeexRendering()) {
            HashMap<String,Object> params=new HashMap<>();
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"loginevent",params);
        }
    }
    /**
     * Ignored while the host fragment is not shown. Landscape drops the overlay's top padding and
     * the status-bar padding and moves fixed vouchers into the landscape container. Portrait
     * restores the status-bar padding and the portrait container.
     */
    @Override
    public void onOrientationChanged(int orientation) {

        if(!mFragment.isShow()){
            return;
        }
        if(isWeexRendering()){
            HashMap<String, Object> params=new HashMap<>();
            params.put("orientation",orientation);
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"orientation",params);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(mInteractLayout != null){
                mInteractLayout.setPadding(0, 0, 0, 0);
            }


            if(mFixFrame!=null){
                mFixFrame.onCreateView(mFixLayoutLandscape);
            }

            if(foregroundMaskView!=null){
                foregroundMaskView.setImageResource(R.drawable.living_room_foregrand_landscape);
            }
            // In landscape, landscape rooms fill the screen with center crop and portrait rooms
            // are fitted; the rotate button is removed either way.
            if (mVideoFrame != null) {
                if (mLiveDetail != null && (mLiveDetail.isLandscape() || mLiveDetail.isForceLandscape())) {
                    mVideoFrame.setAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
                } else {
                    mVideoFrame.setAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
                }
                if(!isWeexRendering()) {
                    mVideoFrame.removeOrientationButton();

                }
                mVideoFrame.removeStatusBarPadding();
            }
        } else {
            if(mInteractLayout != null){
                mInteractLayout.setPadding(0, mActivity.getResources().getDimensionPixelSize(R.dimen.common_fit_system_status_bar_size), 0, 0);
            }

            if(mFixFrame!=null){
                mFixFrame.onCreateView(mFixLayout);
            }

            if(foregroundMaskView!=null){
                foregroundMaskView.setImageResource(R.drawable.living_room_foregrand);
            }
            if (mVideoFrame != null) {
                // In portrait, landscape rooms are fitted centered and, on the native overlay, get
                // the rotate button back; portrait rooms are cropped to fill.
                if (mLiveDetail != null && (mLiveDetail.isLandscape() || mLiveDetail.isForceLandscape())) {
                    mVideoFrame.setAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
                    if(!isWeexRendering()) {
                        mVideoFrame.addOrientationButton();
                    }
                } else {
                    mVideoFrame.setAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
                    if(!isWeexRendering()) {
                        mVideoFrame.removeOrientationButton();
                    }
                }
                mVideoFrame.applyStatusBarPadding();
            }
        }
    }

    private void handleFollowPopup() {
        // Needs the voucher info and a rendered frame and runs at most once. It is called both
        // when the info arrives and on the first frame, so whichever comes second schedules it.
        if (!hasShownOnce && hasGotFirstFrame && followVoucherInfo != null) {
            hasShownOnce = true;
            Message msg = Message.obtain(handler, FansLiveViewImpl.MSG_SHOW_FOLLOW_POPUP);
            msg.obj = followVoucherInfo;
            // The delay is popupWindowShowTime seconds, so a value of 5 posts the message after
            // 5000 ms.
            handler.sendMessageDelayed(msg, followVoucherInfo.popupWindowShowTime * 1000L);
        }

    }

    private void sendFollowExposureEvent() {
        HashMap<String, String> args = new HashMap<>();
        if (mLiveDetail != null) {
            args.put("anchorId", String.valueOf(mLiveDetail.userId));
            if (mLiveDetail.sellerInfo != null) {
                args.put("shopId", String.valueOf(mLiveDetail.sellerInfo.shopId));
            }
            args.put("liveUuid", mLiveDetail.uuid);
        }
        LiveSPMUtils.exposure("lazlive_fans_room", "fans_followstore", "show", "live_followstore_expose", args);
    }

    /**
     * Restarts the loading animation only if the overlay is still visible, restores the player and
     * resumes each component that exists.
     */
    @Override
    public void onPageShowByBackground() {
        if(mLoadingLayout.getVisibility() == View.VISIBLE){
            mLoadingLottie.playAnimation();
        }
        if (mVideoFrame != null) {
            mVideoFrame.restoreAfterLeave();
        }
        if (mChatFrame != null) {
            mChatFrame.onResume();
        }
        if (mJoinFrame != null) {
            mJoinFrame.onResume();
        }

        if (mProductFrame != null) {
            mProductFrame.onResume();
        }

        if(mFixFrame!=null){
            mFixFrame.onResume();
        }

    }

    /**
     * Stops the loading animation, closes an open input dialog, hands the player the room uuid
     * through playUrlOnce and pauses each component.
     */
    @Override
    public void onPageHideByBackground() {
        if(mLoadingLayout.getVisibility() == View.VISIBLE){
            mLoadingLottie.cancelAnimation();
        }
        if (mInputDialog != null && mInputDialog.isShowing()){
            mInputDialog.dismiss();
        }

        if (mVideoFrame != null && mLiveDetail != null) {
            mVideoFrame.playUrlOnce(mLiveDetail.uuid);
        }
        if (mChatFrame != null) {
            mChatFrame.onPause();
        }
        if (mJoinFrame != null) {
            mJoinFrame.onPause();
        }

        if (mProductFrame != null) {
            mProductFrame.onPause();
        }

        if(mFixFrame!= null){
            mFixFrame.onPause();
        }
    }

    /**
     * Callback for mHandler. A like flush sends pending taps only when there are any, then
     * re-posts itself, so the loop keeps ticking even without taps. Example: four taps within one
     * interval send one addFavor with 4 and reset the counter.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LIKE_CLICK_COUNT:
                if (mLikeNumsIncrease != 0) {
                        PowerMessageService.getInstance().getSender().addFavor(mLiveDetail.uuid,mLikeNumsIncrease).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new NextSingleObserver<Integer>() {
                            @Override
                            public void onSuccess(Integer result) {
                                Log.i("fansLog", "send like result:" + result);

                            }
                        });

                    // getUtArgs returns a new map each call, so adding likeIncrease does not
                    // affect other events.
                    HashMap<String, String> args = getUtArgs();
                    args.put("likeIncrease", String.valueOf(mLikeNumsIncrease));
                    LiveSPMUtils.sendClick("lazlive_fans_room",LiveSPMUtils.FANS_LIKE_CLICK_NAME,args);
                    mLikeNumsIncrease = 0;
                }
                mHandler.sendEmptyMessageDelayed(MSG_LIKE_CLICK_COUNT, LIKE_REQUEST_INTERVAL);
                break;

            case MSG_MUSTBUY_ENTRY_CHANGE:
                getMustBuyEntry();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
    /**
     * The dialog is created once and reused; show is skipped when it is already visible, so nested
     * callers do not stack dialogs.
     */
    public void onShowLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LazLoadingDialog(mActivity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    public void onDismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    /**
     * Creates the Weex fragment once, loading the URL from getWeexRenderUrl into the interact
     * container. A degrade switches to native views and a render success hides loading. If
     * mFragment is not added, the fragment is created but not attached, so isWeexRendering stays
     * false.
     */
    private void initWeexFragment(){
        if(mLazLiveWeexFragment==null){
            String url = getWeexRenderUrl();
            mLazLiveWeexFragment = LazLiveWeexFragment.newInstance(url, null);
            mLazLiveWeexFragment.setILazLiveWeexRenderListener(new ILazLiveWeexRenderListener() {

                @Override
                public void handlerDegrade(String s, String s1) {
                    handlerWeexDegrade();
                }

                @Override
                public void onRenderSuccess() {
                    mLoadingLayout.setVisibility(View.GONE);
                    mLoadingLottie.cancelAnimation();
                }
            });

            if(mFragment.isAdded()){
                mFragment.getChildFragmentManager().beginTransaction().add(mVideoFrame.getInteractContainer().getId(),mLazLiveWeexFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Removes the Weex fragment and builds the native view for the room status: the notice page,
     * the end view, or the overlay plus a rotate button for landscape rooms on a portrait screen.
     */
    private void handlerWeexDegrade(){
        mFragment.getChildFragmentManager().beginTransaction()
                .remove(mLazLiveWeexFragment)
                .commitAllowingStateLoss();
        if ("Notice".equals(mLiveDetail.roomStatus)) {
            initForceShowLayout();
        } else if ("End".equals(mLiveDetail.roomStatus)) {
            mVideoFrame.showEndView();
        } else {
            initInteractLayout();
            if (mLiveDetail.isLandscape()) {
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mVideoFrame.addOrientationButton();
                }
            }
        }

    }

    /**
     * Uses a weexUrl from the decoded "__original_url__" of the launch URI only when it has the
     * same scheme and host as the configured load URL; otherwise, or on a decode or parse error,
     * it falls back to the configured URL.
     */
    private String getWeexRenderUrl() {

        Intent intent = mActivity.getIntent();
        Uri uri = intent.getData();
        String weexUrl=null;
        if(uri!=null){
            String urlencode=uri.getQueryParameter("__original_url__");
            try{
                weexUrl=Uri.parse(NavUtils.utf8Decode(urlencode)).getQueryParameter("weexUrl");
                if(!TextUtils.isEmpty(weexUrl) && isSameOriginAsConfigured(weexUrl)){
                    return weexUrl;
                }
            }catch (UnsupportedEncodingException | IllegalArgumentException e){
                e.printStackTrace();
            }

        }
        return mLiveDetail.extInfo.weexDynamicConfig.weexLoadUrl;
    }
    private boolean isSameOriginAsConfigured(String url){
        Uri target=Uri.parse(url);
        Uri configured=Uri.parse(mLiveDetail.extInfo.weexDynamicConfig.weexLoadUrl);
        // Scheme and host are compared ignoring case; a configured URL without host or scheme
        // rejects every candidate, and path, port and query are not compared.
        return configured.getHost()!=null && configured.getHost().equalsIgnoreCase(target.getHost())
                && configured.getScheme()!=null && configured.getScheme().equalsIgnoreCase(target.getScheme());
    }
    /**
     * Builds a new map of anchor, shop, uuid and status args on each call; with no detail it is
     * empty, and shopId is left out when sellerInfo is null.
     */
    private HashMap<String,String> getUtArgs(){
        HashMap<String,String> args=new HashMap<>();
        if(mLiveDetail!=null){
            args.put("anchorId",String.valueOf(mLiveDetail.userId));
            if(mLiveDetail.sellerInfo!=null){
                args.put("shopId",String.valueOf(mLiveDetail.sellerInfo.shopId));
            }
            args.put("liveUuid",mLiveDetail.uuid);
            args.put("roomStatus",mLiveDetail.roomStatus);

        }
        return args;
    }
    /**
     * Weex is supported only when extInfo and weexDynamicConfig exist and the load URL is
     * non-empty.
     */
    private boolean isSupportWeexRender(){
        return mLiveDetail.extInfo!=null
                && mLiveDetail.extInfo.weexDynamicConfig!=null
                && !TextUtils.isEmpty(mLiveDetail.extInfo.weexDynamicConfig.weexLoadUrl);
    }

    @Override
    public void showLiveDetailError(String errMsg) {
       LazToast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the video bounds to Weex, then, for atmosphere rooms with a native overlay, moves the
     * watch count and must-buy banner to match the video. The work is posted so it runs after the
     * current layout pass instead of changing layout from inside this callback.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int orientation =mActivity.getResources().getConfiguration().orientation;
        if(isWeexRendering()){
            HashMap<String,Object> params=new HashMap<>();
            params.put("left",left);
            params.put("top",top);
            params.put("right",right);
            params.put("bottom",bottom);
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"videobound",params);
        }
        Log.i("onLayoutChange",
                " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom + " orientation:" + orientation);
        if (!isAtomsphereRoom||mInteractLayout == null) {
            return;
        }
        final int statusbarHeight = UIUtils.getStatusBarHeight(mActivity);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mInteractLayout.post(new Runnable() {
                @Override
                public void run() {
                    // If the watch text has no parent there is nothing to move, and the posted
                    // work stops.
                    if (mWatchNumsText.getParent() == null){
                        return;
                    }
                    if("10001".equals(mLiveDetail.styleTemplate.style_type)&&mLiveDetail.roomStatus.equals("Online")){
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mMustbuyEntryLayout.getLayoutParams();
                        // The banner sits 40 dp above the video top, less the status bar, plus 1
                        // dp. Example at 3x density: top 600 px and status bar 60 px give 600 - 60
                        // - 120 + 3 = 423 px.
                        lp.topMargin = top -statusbarHeight - UIUtils.dpToPx(mActivity, 40f)+UIUtils.dpToPx(mActivity, 1f);
                        mMustbuyEntryLayout.setLayoutParams(lp);
                        getMustBuyEntry();
                    }else {
                        mMustbuyEntryLayout.setVisibility(View.GONE);
                    }
                    // The text is measured and taken out of its parent before being re-added to
                    // the overlay with new constraints.
                    mWatchNumsText.measure(0, 0);
                    ((ViewGroup) mWatchNumsText.getParent()).removeView(mWatchNumsText);


                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    // The watch count sits 10 dp above the video top, less its own height and the
                    // status bar, and 40 dp higher still when the banner shows. Example at 3x: 600
                    // - 40 - 60 - 30 = 470 px, or 350 px with the banner.
                    params.topMargin = top - mWatchNumsText.getMeasuredHeight() - statusbarHeight - UIUtils.dpToPx(mActivity, 10f);
                    if(mMustbuyEntryLayout.getVisibility()==View.VISIBLE){
                        params.topMargin-=UIUtils.dpToPx(mActivity, 40f);
                    }
                    params.rightMargin = UIUtils.dpToPx(mActivity, 14f);
                    if(mInteractLayout!=null){
                        mInteractLayout.addView(mWatchNumsText, params);
                    }
                }
            });
        }else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the count moves into the info row to the right of the follow layout,
            // and the banner is hidden.
            if (mInteractLayout != null) {
                mInteractLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWatchNumsText.getParent() == null){
                            return;
                        }
                        ((ViewGroup) mWatchNumsText.getParent()).removeView(mWatchNumsText);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        params.addRule(RelativeLayout.RIGHT_OF,R.id.mustbuy_followLayout);
                        params.leftMargin = UIUtils.dpToPx(mActivity, 20f);
                        mMustbuyInfoLayout.addView(mWatchNumsText, params);
                        mMustbuyEntryLayout.setVisibility(View.GONE);

                    }
                });

            }
        }
    }

    /**
     * Shows the last scroll-text entry, in list order, whose start time in epoch milliseconds has
     * passed, and schedules MSG_MUSTBUY_ENTRY_CHANGE for the next entry's start. Example: starts
     * T0 < T1 < T2 with now between T1 and T2 select index 1 and post after T2 - now ms.
     */
    private void getMustBuyEntry(){
        if(!isAtomsphereRoom){
            return;
        }
        long time = System.currentTimeMillis();
        List<LiveDetail.ScrollTextInfo>  entryList = mLiveDetail.styleTemplate.scrollTextInfo;
        LiveDetail.ScrollTextInfo selectedEntry = null;
        int index = -1;
        try {
            if (entryList != null && !entryList.isEmpty()) {
                for (int i = entryList.size() - 1; i >= 0; i--) {
                    LiveDetail.ScrollTextInfo entry = entryList.get(i);
                    // The comparison is strict, so an entry starting exactly now is not chosen
                    // yet; a start time that fails to parse ends the scan, and no entry is
                    // selected if none had matched.
                    if (Long.parseLong(entry.startTime) < time) {
                        selectedEntry = entry;
                        index = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the banner shows in portrait, the watch count is re-placed 40 dp higher so the two
        // do not overlap.
        if (selectedEntry != null) {
            mMustbuyEntryLayout.setVisibility(View.VISIBLE);
            if(mActivity.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT) {
                final int statusbarHeight = UIUtils.getStatusBarHeight(mActivity);
                mWatchNumsText.measure(0, 0);
                ((ViewGroup) mWatchNumsText.getParent()).removeView(mWatchNumsText);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                params.topMargin = mVideoRenderView.getTop() - mWatchNumsText.getMeasuredHeight() - statusbarHeight - UIUtils.dpToPx(mActivity ,10f);
                if(mMustbuyEntryLayout.getVisibility()==View.VISIBLE){
                    params.topMargin-=UIUtils.dpToPx(mActivity, 40f);
                }
                params.rightMargin = UIUtils.dpToPx(mActivity, 14f);
                mInteractLayout.addView(mWatchNumsText, params);
            }
            mMustbuyEntryText.setText(selectedEntry.text);
            mMustbuyViewAllText.setText(selectedEntry.naviInfo);
            final LiveDetail.ScrollTextInfo finalTarget = selectedEntry;
            mMustbuyViewAllText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(mActivity, finalTarget.naviUrl).start();
                }
            });
            mMustbuyEntryLayout.findViewById(R.id.mustbuy_back_icon).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(mActivity, finalTarget.naviUrl).start();
                }
            });
            mMustbuyEntryText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(mActivity, finalTarget.naviUrl).start();
                }
            });
            // Only a later entry is scheduled; any pending change message is removed first so at
            // most one is queued.
            if (index != entryList.size() - 1) {
                LiveDetail.ScrollTextInfo next = entryList.get(index + 1);
                try {
                    long nextTime = Long.parseLong(next.startTime);
                    if (nextTime > time) {
                        mHandler.removeMessages(MSG_MUSTBUY_ENTRY_CHANGE);
                        mHandler.sendEmptyMessageDelayed(MSG_MUSTBUY_ENTRY_CHANGE, nextTime - time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mMustbuyEntryLayout.setVisibility(View.GONE);
            // When no entry has started, the banner stays hidden and a change is scheduled for the
            // first entry's start if it lies in the future.
            if (entryList != null && !entryList.isEmpty()) {
                try {
                    long nextTime = Long.parseLong(entryList.get(0).startTime);
                    if (nextTime > time) {
                        mHandler.removeMessages(MSG_MUSTBUY_ENTRY_CHANGE);
                        mHandler.sendEmptyMessageDelayed(MSG_MUSTBUY_ENTRY_CHANGE, nextTime - time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Event-bus subscriber registered in realStart: a product tap shrinks the player to a small
     * window if allowed, then opens the product page with tracking args and reports the click.
     */
    public void onEventMainThread(final OnProductClickEvent event) {

        if (mVideoFrame!=null && mLiveDetail!=null) {
            mVideoFrame.switchToSmallWindowIfAllowed(mLiveDetail.uuid,true,new Runnable() {
                @Override
                public void run() {
                    HashMap<String,String> args=new HashMap<>();
                    args.put("spm-url", event.spmUrl);
                    args.put("liveUuid", mLiveDetail.uuid);
                    args.put("anchorId", String.valueOf(mLiveDetail.userId));
                    args.put("productId", String.valueOf(event.productItem.auctionId));
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(args);
                    Nav.from(mActivity,event.productItem.getPdpUrl()).start();

                    // 上报商品点击
                    LiveNetService.addStatProductClick(mLiveDetail.uuid, mLiveDetail.userId,event.productItem.auctionId, new Request.NetworkListener() {
                        @Override
                        public void onSuccess(JSONObject responseObject) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            });

        }

    }
    @Override
    public void transforAddCartMsg(){
        if(isWeexRendering()) {
            HashMap<String,Object> params=new HashMap<>();
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"addToCart",params);

        }
    }

    /**
     * Passes a push message to Weex as a "powermsg" event. The message is turned into JSON and its
     * raw data is replaced with decoded content, or left out.
     */
    @Override
    public void transferMsgToWeex(PowerMessage powerMessage) {
        if(isWeexRendering()){
            WXSDKInstance mWxSDKInstance = mLazLiveWeexFragment.getWXSDKInstance();
            if(mWxSDKInstance!=null){
               int msgType=powerMessage.type;
                HashMap<String, Object> params=new HashMap<>();

                //部分消息类型的data为proto,需要特殊处理
               String msgContent=null;
                // Types 10003 and 10008 carry protobuf payloads, parsed into ShareGood and
                // ShareGoodsListMsg and then serialized as JSON; a parse error leaves the content
                // null.
                if(msgType==10003){
                    try {
                        msgContent=JSON.toJSON(TBLiveMessage.ShareGood.parseFrom(powerMessage.data)).toString();
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                }else if(msgType==10008){
                    try {
                        msgContent=JSON.toJSON(TBLiveMessage.ShareGoodsListMsg.parseFrom(powerMessage.data)).toString();
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }

                }else if(msgType==102 || msgType==101 || msgType==103){
                    //这些类型不传递data
                }else {
                    // Other payloads are read as text with the platform default charset.
                    msgContent=new String(powerMessage.data);

                }
                JSONObject json=(JSONObject) JSON.toJSON(powerMessage);
                json.remove("data");

                // The data key is restored only when the content parses as JSON; otherwise Weex
                // gets the message without data.
                if(!TextUtils.isEmpty(msgContent)){
                    try{

                        Object o = JSON.parse(msgContent);
                        if(o!=null) {
                            json.put("data", o);
                        }

                    }catch (Exception e){
                        e.printStackTrace();

                    }
                }


                params.put("powermsg",json);
                mWxSDKInstance.fireGlobalEventCallback("powermsg",params);
            }

        }

    }

    @Override
    public void freshLiveDetail() {
        if(isWeexRendering()){
            HashMap<String,Object> params=new HashMap<>();
            LazadaWeexUtils.fireGlobalEvent(mLazLiveWeexFragment,"freshLiveDetail",params);
        }
    }
    /**
     * The displayed total only grows. The first positive total plays two animations; later rises
     * play one per like, capped at 20, so 100 to 135 plays 20. Without the native overlay nothing
     * is updated.
     */
    @Override
    public void updateLikeNums(long totalLikeNums) {
        if(mInteractLayout != null){
            if(totalLikeNums > mLikeNumsTotals){
                if(mLikeNumsTotals == 0){
                    mFavorLayout.addFavor(2);
                }else {
                    long increase = totalLikeNums - mLikeNumsTotals;
                    if(increase > 20){
                        increase = 20;
                    }
                    mFavorLayout.addFavor(increase);
                }
                mLikeNumsTotals = totalLikeNums;
                mLikeNumText.setText(NumberUtils.formatLikeNumber(mLikeNumsTotals));
            }
        }
    }
    public BaseMtopDataRequest<LiveBizInfoModel> mLiveBizInfoRequest;
    /**
     * Skipped when the follow popup is disabled by config; a follow voucher in the response goes
     * to showFollowPopup.
     */
    private void requestLiveBizInfo(LiveDetail liveDetail){
        if(!LiveConfig.isFollowPopupEnable()){
            return;
        }

        mLiveBizInfoRequest = new GetLiveBizInfoRequest(liveDetail.uuid, new BaseMtopDataRequest.ResponseListener<LiveBizInfoModel>() {
            @Override
            public void onResponseSuccess(BaseMtopDataRequest<LiveBizInfoModel> request, LiveBizInfoModel data) {
                FollowVoucherInfo voucherInfo=data.followVoucherInfo;
                if(voucherInfo!=null) {
                    showFollowPopup(voucherInfo, mLiveDetail);
                }
            }

            @Override
            public void onResponseError(BaseMtopDataRequest<LiveBizInfoModel> request, MtopResponse response, String errorMsg) {

            }
        });
        mLiveBizInfoRequest.sendRequest();
    }


    /**
     * Links the basket presenter to the UI. One basket fragment instance is kept and reused for
     * every open, and the button count and fragment count stay in step.
     */
    public class BasketView implements FansBasketView{

        public static final String FANS_BASKET_FRAGMENT = "FansBasketFragment";

        public FansBasketViewFragment fragment=new FansBasketViewFragment();

        public BasketView(View button){
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(basketPresenter !=null){
                        LiveSPMUtils.sendClick("lazlive_fans_room",LiveSPMUtils.FANS_PRODUCT_CLICK_NAME,getUtArgs());

                        basketPresenter.showBasketDetails();
                    }

                }
            });
        }

        /**
         * Opens the basket only when the activity is alive, the host fragment is visible and no
         * fragment with the tag is already shown; exceptions from show, such as after state is
         * saved, are caught and printed.
         */
        @Override
        public void onShow() {
            if(!mActivity.isDestroyed()&&!mActivity.isFinishing()&&mFragment.isVisible()){
                if(mFragment.getChildFragmentManager().findFragmentByTag(FANS_BASKET_FRAGMENT)==null){
                    fragment.setPresenter(basketPresenter);
                    try{
                        fragment.show(mFragment.getChildFragmentManager(),FANS_BASKET_FRAGMENT);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }



        }

        @Override
        public void onRefreshUI() {
            if(fragment!=null){
                fragment.refreshUI();
            }
        }

        @Override
        public void onShowTotalProductCount(int totalProductCount) {
            fragment.setProductCount(totalProductCount);
            basketButton.setCount(totalProductCount);
        }

        @Override
        public Context getContext() {
            return mActivity;
        }
    }

    /**
     * Plays an overlay animation only when the native overlay is visible and no animation is
     * running; the view is shown on start and hidden on end.
     */
    @Override
    public void showFunnyAnimation(String gfiFile,String aniAssetsFolder){
        if(mInteractLayout!=null && foregroundPlayView!=null){
            if(!foregroundPlayView.isAnimating() && mInteractLayout.getVisibility()==View.VISIBLE){
                foregroundPlayView.setAnimation(gfiFile);
                foregroundPlayView.setImageAssetsFolder(aniAssetsFolder);
                foregroundPlayView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        foregroundPlayView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        foregroundPlayView.setVisibility(View.GONE);
                        super.onAnimationEnd(animation);

                    }
                });
                foregroundPlayView.playAnimation();
            }

        }
    }

    /**
     * Counts down to a Notice room's start on the main thread, one tick per second, filling the
     * day, hour, minute and second fields. At start time it turns the action button into "watch
     * now", which rechecks the room before navigating.
     */
    public class LiveTimer {
        public static final int WHAT_UPDATE_TIMER = 100;
        public GetNextLiveDetailRequest request;
        public TextView actionButton;
        public TextView dayTextView;
        public TextView hourTextView;
        public TextView minuteTextView;
        public TextView secondTextView;
        public Boolean isShowingWatchNow =false;
        public Date startTime;

         public Handler timeHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == WHAT_UPDATE_TIMER) {
                    // When the start time has passed, no further tick is posted, so the countdown
                    // stops; an interval of exactly zero still shows zeros and ticks once more.
                    long timeInterval = startTime.getTime() - System.currentTimeMillis();
                    if (timeInterval < 0) {
                        if (actionButton.getVisibility() != View.VISIBLE) {
                            actionButton.setVisibility(View.VISIBLE);
                        }
                        isShowingWatchNow = true;
                        actionButton.setEnabled(true);
                        actionButton.setText(R.string.foreshow_watch_now_button);
                        actionButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                onShowLoading();
                                // Tapping "watch now" fetches the current detail; if the room is
                                // still Notice a wait hint is shown, otherwise the room's jump URL
                                // opens.
                                request = new GetNextLiveDetailRequest(mLiveDetail.uuid,0, new BaseMtopDataRequest.ResponseListener<LiveDetail>() {
                                    @Override
                                    public void onResponseSuccess(BaseMtopDataRequest<LiveDetail> request, LiveDetail data) {
                                        onDismissLoading();

                                        if("Notice".equals(data.roomStatus)){
                                            ToastUtils.show(mActivity,mActivity.getResources().getString(R.string.foreshow_wait_for_anchor_hint));

                                        }
                                        else{
                                            Nav.from(mActivity, mLiveDetail.jumpUrl).start();

                                        }
                                    }

                                    @Override
                                    public void onResponseError(BaseMtopDataRequest<LiveDetail> request, MtopResponse response, String errorMsg) {
                                        onDismissLoading();
                                    }
                                });
                                request.sendRequest();
                            }
                        });
                    } else {
                        // Splits the remaining time into two-digit fields. Example: 93,784,000 ms
                        // is 93,784 s, which gives 1 day, 2 hours, 3 minutes and 4 seconds, shown
                        // as 01, 02, 03, 04.
                        long seconds = timeInterval / 1000;
                        int days = (int) (seconds / (24 * 3600));
                        long leaveSeconds = seconds % (24 * 3600);
                        int hours = (int) (leaveSeconds / 3600);
                        leaveSeconds = leaveSeconds % 3600;
                        int minutes = (int) (leaveSeconds / 60);
                        leaveSeconds = leaveSeconds % 60;
                        int second = (int) leaveSeconds;
                        dayTextView.setText(String.format("%02d", days));
                        hourTextView.setText(String.format("%02d", hours));
                        minuteTextView.setText(String.format("%02d", minutes));
                        secondTextView.setText(String.format("%02d", second));
                        timeHandler.sendEmptyMessageDelayed(WHAT_UPDATE_TIMER,1000);
                    }
                }

            }
         };

         /**
          * Pending ticks are removed first so restarting never runs two countdown chains.
          */
         public void start(){
             timeHandler.removeMessages(WHAT_UPDATE_TIMER);
             timeHandler.sendEmptyMessage(WHAT_UPDATE_TIMER);
         }

         /**
          * Also dismisses the loading dialog and destroys an in-flight "watch now" request, so
          * neither outlives the notice page.
          */
         public void stop(){
             onDismissLoading();
            if (request!=null){
                request.destroy();
                request = null;
            }
            timeHandler.removeMessages(WHAT_UPDATE_TIMER);
         }
        /**
         * The subscribe flag has three states: TRUE shows a disabled "remind set", FALSE shows a
         * "remind me" button that subscribes, and null hides the button. The fields are assigned
         * after the listener is set, which works because the listener reads them only when tapped.
         */
        private LiveTimer(Date startTime, TextView actionButton, TextView dayTextView, TextView hourTextView, TextView minuteTextView, TextView secondTextView){
            if(Boolean.TRUE.equals(mLiveDetail.subscribe)){
                actionButton.setText(R.string.live_foreshow_button_remind_set);
                actionButton.setEnabled(false);
            }else if(Boolean.FALSE.equals(mLiveDetail.subscribe)){
                actionButton.setEnabled(true);
                actionButton.setText(R.string.live_foreshow_button_remind_me);
                actionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(needLogin()){
                            return;
                        }
                        onShowLoading();
                        LiveNetService.remindMe(mLiveDetail.uuid, true, new Request.NetworkListener() {
                            @Override
                            public void onSuccess(JSONObject responseObject) {
                                onDismissLoading();
                                // If the countdown already switched to "watch now", the subscribe
                                // result does not overwrite the button; the detail's subscribe
                                // flag is updated either way.
                                if(!isShowingWatchNow) {
                                    LiveTimer.this.actionButton.setText(R.string.live_foreshow_button_remind_set);
                                    LiveTimer.this.actionButton.setEnabled(false);
                                }
                                mLiveDetail.subscribe = true;
                            }

                            @Override
                            public void onFailure() {
                                onDismissLoading();
                            }
                        });

                    }
                });
            }else {
                actionButton.setVisibility(View.GONE);
            }
            this.actionButton=actionButton;
            this.dayTextView=dayTextView;
            this.hourTextView=hourTextView;
            this.minuteTextView=minuteTextView;
            this.secondTextView=secondTextView;
            this.startTime = startTime;

        }

    }


}
