/*
 * Shows one livestream or recorded video described by a JSON intent extra and, in live mode, adds
 * chat, likes and push messages for that stream's topic. onCreate parses the extra into the model,
 * binds the views, subscribes to the topic named by the stream uuid and registers itself as
 * listener, then playVideo2 builds and starts the player. Chat text comes back from the input
 * dialog through OnSendChatMsg, while incoming messages update the watcher count or, on an
 * end-of-live message, fetch survey info, as video completion also does. onDestroy undoes the
 * player and subscription and commits a watch-duration event.
 */
package com.global.seller.center.livestream;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.livestream.api.ILiveStreamService;
import com.global.seller.center.livestream.fans.view.LivestreamInputDialog;
import core.kit.app.lib.middleware.common.utils.DensityUtil;
import com.global.seller.center.middleware.log.LogUtil;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.router.api.INavigatorService;
import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.model.ChatMessage;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.utils.MsgUtil;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.MediaType;
import com.taobao.mediaplay.player.IMediaPlayLifecycleListener;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;

import chat.ChatMessageAdapter;
import com.framework.service.core.manager.ServiceRouter;
import com.global.seller.center.middleware.track.Tracker;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@Route(path = "/livestream/main")
public class LivestreamActivity extends AbsBaseActivity implements LivestreamInputDialog.OnSendChatMsgCallback, View.OnClickListener, MessageReceiverImpl.OnPowerMessageListener {
    public static final String TAG = LivestreamActivity.class.getSimpleName();

    /**
     * Intent extra keys: the first holds the JSON that is parsed into LivestreamInfo.Model, the
     * second an int mode that reads as -1 when absent.
     */
    public static final String PARAM_LIVE_STREAM_INFO = "param_live_stream_info";
    public static final String PARAM_MODE = "param_mode";

    /**
     * The mode picks the media type, which URL of the first stream entry plays, whether chat
     * controls show, and the "mode" value sent with tracked events.
     */
    public static final int MODE_LIVESTREAM = 1;
    public static final int MODE_VIDEO = 2;

    /**
     * Set only after the SDK check passes, then used in onDestroy to work out watch time in whole
     * seconds.
     */
    private long startTimeMillis;
    private int mode;
    private LivestreamInfo.Model livestreamInfo;
    private MediaPlayCenter mediaPlayCenter;
    private ImageView avatarView;
    private TextView anchorNameView;
    private TextView watchingNumView;
    private FrameLayout videoContainer;
    private ImageView closeButton;

    private ImageView danMuSwitch;
    /**
     * Starts true to match the chat layout being visible; each tap on danMuSwitch flips it
     * together with that layout.
     */
    private boolean danMuEnabled = true;
    private LinearLayout chatJoinLayout;
    private ViewStub chatViewStub;
    private ChatMessageAdapter chatMessageAdapter;
    private LottieAnimationView likeButton;
    private TextView inputTextView;

    private RelativeLayout surveyPanel;
    private TextView surveyLinkView;
    private ImageView thumbUpView;
    private ImageView thumbDownView;
    /**
     * Filled from the survey response; stays null when the response has no model entry or no link,
     * so tapping the link then does nothing.
     */
    private String surveyLink;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs SplitCompat so this activity can use code and resources from split APKs.
        com.google.android.play.core.splitcompat.SplitCompat.install(this);
    }

    /**
     * Valid means the JSON parsed, the uuid is non-empty and there is at least one stream entry;
     * later code reads only streamInfoList[0] and relies on this check before doing so.
     */
    private boolean hasValidStreamInfo() {
        if (livestreamInfo == null || TextUtils.isEmpty(livestreamInfo.uuid) || livestreamInfo.streamInfoList == null || livestreamInfo.streamInfoList.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Chat is allowed only when the first stream has a live URL and both the room status and the
     * first stream's status equal "Online" exactly, case included.
     */
    private boolean canSendChatMessage() {
        if (!hasValidStreamInfo()) {
            return false;
        }
        if (TextUtils.isEmpty(livestreamInfo.streamInfoList[0].liveUrl) || !"Online".equals(livestreamInfo.roomStatus) || !"Online".equals(livestreamInfo.streamInfoList[0].status)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a body holding the logged-in user id as a long sellerId and hands it, with the API
     * name and version "1.0", to NetUtil.s along with a listener; whichever callback fires, the
     * survey panel is shown in the end.
     */
    private void fetchSurveyInfoAndShow2() {
        LogUtil.debug(TAG, "fetchSurveyInfoAndShow()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sellerId", Long.parseLong(LoginModule.getInstance().getUserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtil.s("mtop.lazada.lsms.livestream.getsurveyinfo", "1.0", jsonObject.toString(), new AbsMtopCacheResultListener() {
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                LogUtil.debug(TAG, "onResponseError. retCode = " + retCode + ", retMsg = " + retMsg);
                showSurveyPanel();
            }

            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                LogUtil.debug(TAG, "onResponseSuccess");
                // Fresh data is routed through onCache so fresh and cached responses are parsed
                // the same way.
                onCache(dataJson);
            }

            @Override
            public void onCache(JSONObject dataJson) {
                LogUtil.debug(TAG, "onCache. dataJson = " + dataJson.toString());
                try {
                    // Only the first entry of the "model" array is read; a JSON error is just
                    // printed and the panel still shows.
                    if (dataJson.has("model")) {
                        JSONArray array = dataJson.getJSONArray("model");
                        if (array != null && array.length() > 0) {
                            JSONObject surveyObj = array.getJSONObject(0);
                            if (surveyObj != null && surveyObj.has("link")) {
                                surveyLink = surveyObj.getString("link");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showSurveyPanel();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized push SDK runtime the activity closes before any layout or field
        // is set, so onDestroy finds no player or model and trackEvent returns at once.
        if (!LazLivePushSDKRuntime.getInstance().isHasInit()) {
            ServiceRouter.getInstance().getService(ILiveStreamService.class); // looked up only for its side effects
            finish();
            return;
        }
        startTimeMillis = System.currentTimeMillis();

        // Fullscreen is requested before setContentView so the layout is shown without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LivestreamResources.Layout.activity_livestream);

        // init data
        mode = getIntent().getIntExtra(PARAM_MODE, -1);
        // A missing mode, empty JSON or invalid stream info returns here with the bare layout, no
        // listeners and no playback.
        if (mode == -1) {
            return;
        } else if (mode == MODE_VIDEO) {
            // Video mode is locked to portrait; live mode keeps whatever orientation the manifest
            // or system gives.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String liveStreamJson = getIntent().getStringExtra(PARAM_LIVE_STREAM_INFO);
        if (TextUtils.isEmpty(liveStreamJson)) {
            return;
        }
        // fastjson fills public fields whose names match the JSON keys, so the keys must match
        // spellings such as haedPic exactly.
        livestreamInfo = JSON.parseObject(liveStreamJson, LivestreamInfo.Model.class);
        if (!hasValidStreamInfo()) {
            return;
        }
        LogUtil.debug(TAG, "onCreate(), uuid = " + livestreamInfo.uuid);

        // init view
        avatarView = findViewById(LivestreamResources.Id.avatar_iv);
        // The avatar is drawn with 32 dp rounded corners.
        Phenix.instance().load(livestreamInfo.haedPic)
                .bitmapProcessors(new RoundedCornersBitmapProcessor(DensityUtil.dp2px(32), 0))
                .into(avatarView);
        anchorNameView = findViewById(LivestreamResources.Id.anchor_name);
        anchorNameView.setText(livestreamInfo.title);

        watchingNumView = findViewById(LivestreamResources.Id.watching_num);
        chatViewStub = findViewById(LivestreamResources.Id.chat_view_stub);
        inputTextView = findViewById(LivestreamResources.Id.input_edit_text);
        likeButton = findViewById(LivestreamResources.Id.like_btn);
        danMuSwitch = findViewById(LivestreamResources.Id.dan_mu_switch);
        chatJoinLayout = findViewById(LivestreamResources.Id.chat_join_layout);

        surveyPanel = findViewById(LivestreamResources.Id.survey_panel);
        surveyLinkView = findViewById(LivestreamResources.Id.survey_link);
        thumbUpView = findViewById(LivestreamResources.Id.survey_thumb_up);
        thumbDownView = findViewById(LivestreamResources.Id.survey_thumb_down);

        if (mode == MODE_LIVESTREAM) {
            chatMessageAdapter = new ChatMessageAdapter(this);
            chatMessageAdapter.bindViewStub(chatViewStub);

            // Messages stashed by onSaveInstanceState are replayed once, and only into an instance
            // recreated from that state. The stash is then cleared so a later instance does not
            // show them again.
            List<ChatMessage> tempChatMessages = LivestreamManager.getTempChatMessages();
            if (savedInstanceState != null && tempChatMessages != null && tempChatMessages.size() > 0) {
                chatMessageAdapter.addMessages(tempChatMessages);
                LivestreamManager.clearTempChatMessages();
            }

            inputTextView.setVisibility(View.VISIBLE);
            inputTextView.setOnClickListener(this);
            likeButton.setVisibility(View.VISIBLE);
            likeButton.setOnClickListener(this);
            danMuSwitch.setVisibility(View.VISIBLE);
            danMuSwitch.setOnClickListener(this);

            // Subscribing and listener registration both depend on the service being initialized;
            // onDestroy tests the same condition before undoing them, which keeps the pair
            // balanced.
            if (LiveStreamService.initialized()) {
                PowerMessageService.getInstance().subscribeTopic(livestreamInfo.uuid, System.currentTimeMillis(), null);
                PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
            }
        } else if (mode == MODE_VIDEO) {
            inputTextView.setVisibility(View.INVISIBLE);
            likeButton.setVisibility(View.INVISIBLE);
            danMuSwitch.setVisibility(View.INVISIBLE);

        }
        // A count of zero or less leaves the view's text untouched.
        showWatchingCount(livestreamInfo.onlineCount);

        closeButton = findViewById(LivestreamResources.Id.livestream_close_btn);
        closeButton.setOnClickListener(this);

        surveyLinkView.setOnClickListener(this);
        thumbUpView.setOnClickListener(this);
        thumbDownView.setOnClickListener(this);

        // Playback starts last because it reads the validated mode and first stream entry and
        // fills a container in the layout set above.
        playVideo2();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (chatMessageAdapter != null) {
            // Messages are kept in LivestreamManager rather than the Bundle; onCreate replays them
            // only for an instance rebuilt from saved state.
            LivestreamManager.setTempChatMessages(chatMessageAdapter.getMessages());
        }
    }

    /**
     * Configures the player for the mode, then calls setup, start, and finally adds its view to
     * fill the container; only video mode gets a lifecycle listener, so only a finished recording
     * leads to the survey.
     */
    private void playVideo2() {
        LogUtil.debug(TAG, "playVideo()");
        videoContainer = findViewById(LivestreamResources.Id.video_container);
        mediaPlayCenter = new MediaPlayCenter(this);
        // Stays empty for any mode other than the two handled below.
        String videoUrl = "";
        if (mode == MODE_LIVESTREAM) {
            mediaPlayCenter.setMediaType(MediaType.LIVE);
            videoUrl = livestreamInfo.streamInfoList[0].liveUrl;
            mediaPlayCenter.setNeedPlayControlView(false);
            mediaPlayCenter.hideController();
        } else if (mode == MODE_VIDEO) {
            mediaPlayCenter.setMediaType(MediaType.VIDEO);
            videoUrl = livestreamInfo.streamInfoList[0].playbackUrl;
            mediaPlayCenter.setNeedPlayControlView(true);
            mediaPlayCenter.showController();
            mediaPlayCenter.setPropertyLong(20131, 1L);
            mediaPlayCenter.setMediaLifecycleListener(new IMediaPlayLifecycleListener() {
                @Override
                public void onMediaPrepared(IMediaPlayer iMediaPlayer) {

                }

                @Override
                public void onMediaStart() {

                }

                @Override
                public void onMediaPause(boolean b) {

                }

                @Override
                public void onMediaSeekTo(int i) {

                }

                @Override
                public void onMediaPlay() {

                }

                @Override
                public void onMediaClose() {

                }

                // A recording that plays to its end fetches survey info and shows the panel.
                @Override
                public void onMediaComplete() {
                    LogUtil.debug(TAG, "onMediaComplete()");
                    fetchSurveyInfoAndShow2();
                }

                @Override
                public void onMediaError(IMediaPlayer iMediaPlayer, int i, int i1) {

                }

                @Override
                public void onMediaProgressChanged(int i, int i1, int i2) {

                }

                @Override
                public void onMediaScreenChanged(MediaPlayScreenType mediaPlayScreenType) {

                }

                @Override
                public void onMediaInfo(IMediaPlayer iMediaPlayer, long l, long l1, long l2, Object o) {

                }
            });
        }
        mediaPlayCenter.setMediaUrl(videoUrl);
        LogUtil.debug(TAG, "videoUrl = " + videoUrl);
        mediaPlayCenter.mute(false);
        mediaPlayCenter.setConfigGroup("DW");
        mediaPlayCenter.setMediaSource("TBLive");
        mediaPlayCenter.setPlayerType(3);
        mediaPlayCenter.setBusinessId("Video");
        mediaPlayCenter.setUseArtp(true);
        // The scenario is picked from the URL: one containing ".flv", such as live.flv?a=1, gets
        // 0, while one ending in .m3u8 gets 2.
        if (videoUrl.contains(".flv")) {
            mediaPlayCenter.setScenarioType(0);
        } else {
            mediaPlayCenter.setScenarioType(2);
        }
        mediaPlayCenter.setup();
        mediaPlayCenter.start();
        videoContainer.addView(mediaPlayCenter.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public String getPageName() {
        return "Page_livestream";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page appear here and disappear in onPause bracket each visible period for the tracker.
        Tracker.pageAppear(this, "Page_livestream");
    }

    @Override
    public void onPause() {
        super.onPause();
        Tracker.pageDisappear(this, PageEvent.PAGE_LIVESTREAM, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the early returns in onCreate, which never create the player.
        if (mediaPlayCenter != null) {
            mediaPlayCenter.release();
            mediaPlayCenter.destroy();
        }
        if (LiveStreamService.initialized()) {
            if (livestreamInfo != null) {
                PowerMessageService.getInstance().unsubscribeTopic(livestreamInfo.uuid, null);
            }
            PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
        }
        // Integer division drops the fraction, so 95,400 ms elapsed gives 95, and under one second
        // gives 0, which trackEvent leaves out.
        trackEvent("livestream_watch_event", (System.currentTimeMillis() - startTimeMillis) / 1000);
    }

    /**
     * Sends nothing when no model was parsed; watchDuration is added only when positive, so click
     * events pass 0 to omit it, and the mode key is absent for mode values other than the two
     * known ones.
     */
    private void trackEvent(String event, long watchDuration) {
        if (livestreamInfo == null) {
            return;
        }
        Map<String, String> trackInfo = new HashMap<>();
        trackInfo.put("uuid", livestreamInfo.uuid);
        trackInfo.put("realSellerId", LoginModule.getInstance().getRealSellerId());
        trackInfo.put("userId", LoginModule.getInstance().getUserId());
        if (watchDuration > 0) {
            trackInfo.put("watchDuration", String.valueOf(watchDuration));
        }
        if (mode == MODE_LIVESTREAM) {
            trackInfo.put("mode", "livestream");
        } else if (mode == MODE_VIDEO) {
            trackInfo.put("mode", "history_video");
        }
        Tracker.commitEvent(getPageName(), event, trackInfo);
    }

    private void showWatchingCount(int count) {
        if (count > 0) {
            // The ",###" pattern groups thousands with the default locale's separator, e.g. 12345
            // becomes "12,345" followed by a space and the localized watching label.
            watchingNumView.setText(new DecimalFormat(",###").format(count) + " "
                    + getResources().getString(LivestreamResources.Str.live_mustbuy_watching));
        }
    }

    private void showSurveyPanel() {
        surveyPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches by the identity of the clicked view; each branch compares against a field bound
     * in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // The player is released and destroyed before finish so playback stops before the
            // activity goes away.
            mediaPlayCenter.release();
            mediaPlayCenter.destroy();
            finish();
        } else if (v == inputTextView) {
            LivestreamInputDialog chatInputDialog = new LivestreamInputDialog(this, LivestreamResources.Style.live_input_dialog);
            chatInputDialog.setSendChatMsgCallback(this);
            chatInputDialog.show();
        } else if (v == likeButton) {
            // The button is disabled for 3 seconds after each accepted tap, so rapid taps inside
            // that window are dropped and play no extra animation.
            likeButton.setClickable(false);
            likeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    likeButton.setClickable(true);
                }
            }, 3000);
            likeButton.playAnimation();
            if (livestreamInfo != null) {
                // The double-brace form creates an anonymous HashMap subclass holding "dig" mapped
                // to 1.0, which is passed with code 109 and the stream uuid; the callback result
                // is only logged.
                HashMap<String, Double> digHashMap = new HashMap<String, Double>() {{
                    put("dig", 1.0);
                }};
                com.taobao.tao.powermsg.common.c.a(109, livestreamInfo.uuid, digHashMap, false, new IPowerMsgCallback() {
                    @Override
                    public void onResult(int i, Map<String, Object> map, Object... objects) {
                        LogUtil.debug(TAG, "send like onResult. i = " + i);
                    }
                });
                trackEvent("livestream_like_btn_clicked", 0);
            }
        } else if (v == danMuSwitch) {
            // Hiding uses GONE so the chat layout frees its space; the icon swaps to match the new
            // state.
            if (danMuEnabled) {
                danMuSwitch.setBackgroundResource(LivestreamResources.Drawable.close_dan_mu);
                chatJoinLayout.setVisibility(View.GONE);
                danMuEnabled = false;
            } else {
                danMuSwitch.setBackgroundResource(LivestreamResources.Drawable.open_dan_mu);
                chatJoinLayout.setVisibility(View.VISIBLE);
                danMuEnabled = true;
            }
        } else if (v == surveyLinkView) {
            // The panel shows on a failed fetch too, when there may be no link to open.
            if (!TextUtils.isEmpty(surveyLink)) {
                ServiceRouter.getInstance().getService(INavigatorService.class).navigate(this, surveyLink);
            }
        } else if (v == thumbUpView) {
            // Either thumb marks its own choice and disables both, so only one vote is recorded
            // per panel shown.
            thumbUpView.setImageResource(LivestreamResources.Drawable.survey_thumb_up_selected);
            thumbUpView.setClickable(false);
            thumbDownView.setClickable(false);
            trackEvent("livestream_end_like_btn_clicked", 0);
        } else if (v == thumbDownView) {
            thumbDownView.setImageResource(LivestreamResources.Drawable.survey_thumb_down_selected);
            thumbUpView.setClickable(false);
            thumbDownView.setClickable(false);
            trackEvent("livestream_end_dislike_btn_clicked", 0);
        }
    }

    @Override
    public void OnSendChatMsg(String chatText) {
        // Text is dropped without notice when the stream is not online; otherwise the nick is the
        // shop name, falling back to the show nick when that is empty.
        if (canSendChatMessage()) {
            String userNick = LoginModule.getInstance().getShopName();
            if (TextUtils.isEmpty(userNick)) {
                userNick = LoginModule.getInstance().getShowNick();
            }
            if (chatMessageAdapter != null) {
                // The message is added to the local list before it is handed on, so the sender
                // sees it at once whatever the callback later reports.
                chatMessageAdapter.addMessage(ChatMessage.createConventionMessage(userNick, chatText));
            }
            // The message carries biz code 109, the stream uuid as topic, and the sender's nick
            // and user id; the callback result is only logged.
            TextPowerMessage textPowerMessage = new TextPowerMessage();
            textPowerMessage.text = chatText;
            textPowerMessage.bizCode = 109;
            textPowerMessage.topic = livestreamInfo.uuid;
            textPowerMessage.from = userNick;
            textPowerMessage.userId = LoginModule.getInstance().getUserId();
            com.taobao.tao.powermsg.common.c.j(109, textPowerMessage, new IPowerMsgCallback() {
                @Override
                public void onResult(int i, Map<String, Object> map, Object... objects) {
                    LogUtil.debug(TAG, "sendTextMsg onResult. i = " + i);
                }
            });
            trackEvent("livestream_send_msg", 0);
        }
    }

    @Override
    public void onMsgError(int i, Object o) {

    }

    @Override
    public void onReceivePowerMessage(PowerMessage powerMessage) {
        // Types 102 and 10008 are ignored, 103 updates the watcher count when the message is a
        // JoinPowerMessage, 10001 shows the survey on an "endLiveVideo" system message, and 10002
        // types are recognized but nothing is done with them.
        int type = powerMessage.type;
        LogUtil.debug(TAG, "onReceivePowerMessage, type = " + type);
        switch (type) {
            case 102: {
                break;
            }
            case 10008: {
                break;
            }
            case 103: {
                if (powerMessage instanceof JoinPowerMessage) {
                    JoinPowerMessage joinPowerMessage = (JoinPowerMessage) powerMessage;
                    showWatchingCount(joinPowerMessage.onlineCount);
                }
                break;
            }
            case 10001: {
                // The payload is turned into a string, and MsgUtil extracts the system message
                // type from it.
                String msgStr = new String(powerMessage.data);
                if (!TextUtils.isEmpty(msgStr)) {
                    String messageType = MsgUtil.parseLiveSystemMessageType(msgStr);
                    if ("endLiveVideo".equals(messageType)) {
                        // show survey panel
                        fetchSurveyInfoAndShow2();
                    }
                }
                break;
            }
            case 10002: {
                String msgStr = new String(powerMessage.data);
                if (!TextUtils.isEmpty(msgStr)) {
                    String messageType = MsgUtil.parseLiveSystemMessageType(msgStr);
                    if ("liveVideoStreamBreak".equals(messageType)) {
                        // not handled
                    } else if ("liveVideoStreamRestore".equals(messageType)) {
                        // not handled
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
