/*
 * Shows a muted small live-video float for the signed-in seller's current livestream.
 * fetchLivestreamInfoAndShow asks for the seller's first live room and stores the first returned
 * model. It then clears the close flags and calls playSmallVideo, which starts a player in the
 * float container only when hasLivestream holds and no flag blocks it. Lifecycle calls drive the
 * rest: onResume retries playback, onPause and closeVideo tear the player down, and a Handler
 * message closes the float five minutes after it was posted. A close by the user, a timeout or a
 * finished room all keep playSmallVideo from restarting until the stored state changes.
 */
package com.global.seller.center.livestream;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.foundation.session.LoginModule;
import common.framework.base.lib.middleware.core.util.DisplayUtils;
import com.global.seller.center.middleware.log.LogUtils;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.zalnotra.live.model.ChatMessage;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * livestream manager
 */
public class LivestreamManager {
    /**
     * What value of the only message the handler acts on; playSmallVideo posts it with a delay and
     * each successful fetch removes it.
     */
    private static final int CLOSE_VIDEO = 1;
    private static final String TAG = "LivestreamManager";
    private Context mContext;
    private LivestreamInfo.Model mLivestreamInfo;
    private boolean mSmallVideoPlaying = false;
    /**
     * Set by closeVideoByUser and cleared on each successful fetch. mVideoUuidClosedByUser is not
     * cleared there, so a room the user closed stays closed across fetches while its uuid is
     * unchanged.
     */
    private boolean mVideoClosedByUser = false;
    private String mVideoUuidClosedByUser;
    private boolean mVideoClosedTimeout = false;
    /**
     * Float container passed in by the caller; playSmallVideo casts its parent to RelativeLayout
     * and shows that parent.
     */
    private ViewGroup mVideoContainer;
    private RelativeLayout mLivestreamView;
    private MediaPlayCenter mMediaPlayCenter;
    /**
     * Bound to the looper of the creating thread, so the delayed close runs on that thread.
     * After a timeout playSmallVideo refuses to start until the next successful fetch.
     */
    private Handler mHandler = new Handler() {
        // Only CLOSE_VIDEO is handled; other what values fall through the switch and are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_VIDEO:
                    LogUtils.log(TAG, "handleMessage: CLOSE_VIDEO");
                    closeVideo();
                    mVideoClosedTimeout = true;
                    break;
            }
        }
    };
    /**
     * Static, so one list is shared by every instance in the process; it is set, read and cleared
     * only through the static methods below.
     */
    private static List<ChatMessage> sTempChatMessages;

    /**
     * Stores the context and container only; nothing plays until onResume or a successful fetch
     * calls playSmallVideo.
     */
    public LivestreamManager(Context context, ViewGroup floatWindow) {
        this.mContext = context;
        this.mVideoContainer = floatWindow;
    }

    private void playSmallVideo() {
        String videoUrl = this.getLivestreamUrl();
        LogUtils.log(TAG, "playSmallVideo(), videoUrl = " + videoUrl);
        // getUuid may return null when the model has no uuid, so compare from the stored side.
        boolean sameVideoAndClosed = this.mVideoUuidClosedByUser != null && this.mVideoUuidClosedByUser.equals(this.getUuid());
        // Any one of these stops playback: no context, no online stream, already playing, closed
        // by the user, timed out, or the current uuid matching the one the user closed.
        if (this.mContext == null || !this.hasLivestream() || this.mSmallVideoPlaying || this.mVideoClosedByUser || this.mVideoClosedTimeout || sameVideoAndClosed) {
            return;
        }
        // Posted only when none is pending, so repeated resumes don't push the close back. The
        // delay is 5 * 60 * 1000 = 300000 ms, counted from the first start after a fetch.
        if (!mHandler.hasMessages(CLOSE_VIDEO)) {
            LogUtils.log(TAG, "send CLOSE_VIDEO msg");
            mHandler.sendEmptyMessageDelayed(CLOSE_VIDEO, 5 * 60 * 1000);
        }
        // The container's parent is cast to RelativeLayout, so any other parent type throws
        // ClassCastException. It is shown here and hidden again by closeVideo.
        this.mLivestreamView = (RelativeLayout) this.mVideoContainer.getParent();
        this.mLivestreamView.setVisibility(View.VISIBLE);
        this.mMediaPlayCenter = new MediaPlayCenter(mContext);
        // The player is configured and started before its view is added to the container at a
        // fixed 100 × 100 dp size.
        this.setupMediaPlayerAndStart();
        mVideoContainer.addView(mMediaPlayCenter.getView(), new ViewGroup.LayoutParams(
                DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(100)));
        // The tag carries the current model as JSON, so code holding only the container view can
        // read which room is shown.
        mVideoContainer.setTag(JSON.toJSONString(mLivestreamInfo));
        // Set last; it blocks further starts until onPause or closeVideo clears it.
        this.mSmallVideoPlaying = true;
    }

    private void setupMediaPlayerAndStart() {
        String url = this.getLivestreamUrl();
        // Repeats the guards so the method is a no-op without a URL, a player or an online stream,
        // whoever calls it.
        if (TextUtils.isEmpty(url) || this.mMediaPlayCenter == null || !this.hasLivestream()) {
            return;
        }
        // The player is released before the new settings go in, so any earlier source is dropped.
        this.mMediaPlayCenter.release();
        this.mMediaPlayCenter.setMediaUrl(url);
        this.mMediaPlayCenter.mute(true);
        this.mMediaPlayCenter.setMediaType(MediaType.LIVE);
        this.mMediaPlayCenter.setConfigGroup("DW");
        this.mMediaPlayCenter.setNeedPlayControlView(false);
        this.mMediaPlayCenter.setNeedScreenButton(false);
        this.mMediaPlayCenter.hideController();
        this.mMediaPlayCenter.hiddenPlayingIcon(true);
        this.mMediaPlayCenter.hiddenThumbnailPlayBtn(true);
        this.mMediaPlayCenter.setMediaSource("TBLive");
        this.mMediaPlayCenter.setPlayerType(3);
        this.mMediaPlayCenter.setBusinessId("Video");
        this.mMediaPlayCenter.setScenarioType(0);
        this.mMediaPlayCenter.setUseArtp(true);
        // The scenario type follows the first stream's liveUrl: a URL such as .../room.flv
        // contains ".flv" and gets 0, while an HLS .m3u8 URL gets 2.
        if (url.contains(".flv")) {
            this.mMediaPlayCenter.setScenarioType(0);
        }
        else {
            this.mMediaPlayCenter.setScenarioType(2);
        }
        // setup and then start, in that order, after every setting has been applied.
        this.mMediaPlayCenter.setup();
        this.mMediaPlayCenter.start();
    }

    public static List<ChatMessage> getTempChatMessages() {
        return sTempChatMessages;
    }

    public boolean isSmallVideoPlaying() {
        return this.mSmallVideoPlaying;
    }

    public LivestreamInfo.Model getLivestreamInfo() {
        return this.mLivestreamInfo;
    }

    /**
     * Retries playback on each resume; the guards in playSmallVideo make this a no-op while a
     * video is playing or after a close.
     */
    public void onResume() {
        this.playSmallVideo();
    }

    /**
     * Releases and destroys the player, drops the reference and clears mSmallVideoPlaying, so a
     * later resume rebuilds it.
     */
    public void onPause() {
        if (this.mMediaPlayCenter != null) {
            this.mMediaPlayCenter.release();
            this.mMediaPlayCenter.destroy();
            this.mMediaPlayCenter = null;
            this.mVideoContainer.removeAllViews();
            this.mSmallVideoPlaying = false;
        }
    }

    /**
     * Frees the player but leaves the reference, the playing flag and the container's views as
     * they are.
     */
    public void onDestroy() {
        if (this.mMediaPlayCenter != null) {
            this.mMediaPlayCenter.release();
            this.mMediaPlayCenter.destroy();
        }
    }

    /**
     * The uuid is recorded before closeVideo so it names the room that was just closed. A later
     * fetch clears mVideoClosedByUser but not this uuid.
     */
    public void closeVideoByUser() {
        this.mVideoClosedByUser = true;
        this.mVideoUuidClosedByUser = this.getUuid();
        this.closeVideo();
    }

    /**
     * Tears down the player, hides the float and empties the container.
     */
    public void closeVideo() {
        if (this.mMediaPlayCenter != null) {
            this.mMediaPlayCenter.release();
            this.mMediaPlayCenter.destroy();
            this.mMediaPlayCenter = null;
        }
        if (this.mLivestreamView != null) {
            this.mLivestreamView.setVisibility(View.GONE);
        }
        if (this.mVideoContainer != null) {
            this.mVideoContainer.removeAllViews();
        }
        // Cleared even when no player existed, so a later playSmallVideo is not blocked by a stale
        // flag.
        this.mSmallVideoPlaying = false;
    }

    /**
     * Setting roomStatus to "End" makes hasLivestream false, so playSmallVideo refuses this model
     * until a fetch replaces it. A video that is already playing is not closed here.
     */
    public void markLivestreamFinished() {
        if (this.mLivestreamInfo != null) {
            this.mLivestreamInfo.roomStatus = "End";
        }
    }

    /**
     * Only the first stream entry is used. With no model, no list or an empty list the result is
     * an empty string, which hasLivestream treats as no stream.
     */
    public String getLivestreamUrl() {
        if (this.mLivestreamInfo != null && this.mLivestreamInfo.streamInfoList != null && this.mLivestreamInfo.streamInfoList.length > 0) {
            return this.mLivestreamInfo.streamInfoList[0].liveUrl;
        }
        return "";
    }

    public String getLivestreamState() {
        if (this.mLivestreamInfo != null && this.mLivestreamInfo.streamInfoList != null && this.mLivestreamInfo.streamInfoList.length > 0) {
            return this.mLivestreamInfo.streamInfoList[0].status;
        }
        return "";
    }

    /**
     * Returns an empty string when there is no model, but the model's own uuid may still be null,
     * which the comparison in playSmallVideo allows for.
     */
    public String getUuid() {
        if (this.mLivestreamInfo != null) {
            return this.mLivestreamInfo.uuid;
        }
        return "";
    }

    public String getRoomState() {
        if (this.mLivestreamInfo != null) {
            return this.mLivestreamInfo.roomStatus;
        }
        return "";
    }

    /**
     * All four checks must pass, and the comparisons are case-sensitive. For example, a stream
     * status of "Online" with roomStatus "End" after markLivestreamFinished gives false.
     */
    public boolean hasLivestream() {
        return this.mLivestreamInfo != null
                && !TextUtils.isEmpty(this.getLivestreamUrl())
                && "Online".equals(this.getLivestreamState())
                && "Online".equals(this.getRoomState());
    }

    /**
     * A missing seller id ends the call before any request is sent. A non-numeric id makes
     * Long.parseLong throw NumberFormatException, which the JSONException catch does not handle.
     * Only page 1, of size 1, is requested, with roomStatus 1.
     */
    public void fetchLivestreamInfoAndShow() {
        JSONObject params = new JSONObject();
        try {
            String sellerId = LoginModule.getInstance().getRealSellerId();
            if (TextUtils.isEmpty(sellerId)) {
                return;
            }
            params.put("sellerId", Long.parseLong(sellerId));
            params.put("pageNumber", 1);
            params.put("pageSize", 1);
            params.put("roomStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.log(TAG, "fetchLivestreamInfoAndShow(), params = " + params.toString());
        NetUtil.sendMtopRequest("mtop.lazada.university.seller.detail.live.list",
                "1.0", params.toString(), new AbsMtopListener() {
                    // Errors are only logged; the stored model, the flags and any pending close
                    // message stay unchanged.
                    @Override
                    public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                        LogUtils.log(TAG, "retCode=" + retCode + ", retMsg=" + retMsg + ", dataJson="
                                + dataJson.toString());
                    }

                    @Override
                    public void onResponseSuccess(String retCode, String retMsg,
                                                  JSONObject dataJson) {
                        LogUtils.log(TAG, "onResponseSuccess, retCode=" + retCode + ", retMsg=" + retMsg
                                + ", dataJson=" + dataJson.toString());
                        LivestreamInfo livestreamInfo = JSON.parseObject(dataJson.toString(),
                                LivestreamInfo.class);
                        // Only the first model is kept. A missing or empty list stores null, so
                        // hasLivestream fails and nothing starts.
                        LivestreamInfo.Model info = livestreamInfo != null && livestreamInfo.model != null && livestreamInfo.model.length > 0 ? livestreamInfo.model[0] : null;
                        mLivestreamInfo = info;
                        // Both flags and the pending timer are cleared before playSmallVideo,
                        // which would otherwise stop at its guard. If a video is already playing
                        // it still returns early, so the current player keeps running with no
                        // close message pending.
                        mVideoClosedByUser = false;
                        mVideoClosedTimeout = false;
                        mHandler.removeMessages(CLOSE_VIDEO);
                        playSmallVideo();
                    }
                });
    }

    public static void clearTempChatMessages() {
        sTempChatMessages = null;
    }

    public static void setTempChatMessages(List<ChatMessage> chatMessages) {
        sTempChatMessages = chatMessages;
    }

    /**
     * Returns a fixed JSON text shaped like the success response. It holds one model whose
     * roomStatus and first stream status are both "Online" and whose liveUrl contains ".flv".
     * Parsed as in onResponseSuccess, it would pass hasLivestream and get scenario type 0.
     */
    public static String getLivestreamMockData() {
        return "{\n" +
                "\t\t\"model\": [{\n" +
                "\t\t\t\"bizCode\": \"SELLER_ID_CB\",\n" +
                "\t\t\t\"channelId\": 0,\n" +
                "\t\t\t\"coverUrlMap\": {\n" +
                "\t\t\t\t\"RATIO_5_8\": \"https://img.livestream.example/other/common/4360600eb077483691d94b7ee091187a.jpeg\",\n" +
                "\t\t\t\t\"RATIO_1_1\": \"https://img.livestream.example/other/common/4360600eb077483691d94b7ee091187a.jpeg\",\n" +
                "\t\t\t\t\"RATIO_16_9\": \"https://img.livestream.example/other/common/4360600eb077483691d94b7ee091187a.jpeg\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"endTime\": \"2020-09-30 10:18:53\",\n" +
                "\t\t\t\"features\": {\n" +
                "\t\t\t\t\"app\": \"push.livestream.example\",\n" +
                "\t\t\t\t\"node\": \"203.0.113.10\",\n" +
                "\t\t\t\t\"keepAlive\": \"false\",\n" +
                "\t\t\t\t\"live_checked\": \"false\",\n" +
                "\t\t\t\t\"appName\": \"peacock\",\n" +
                "\t\t\t\t\"ip\": \"203.0.113.20\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"gmtCreateTime\": \"2020-08-31 09:08:52\",\n" +
                "\t\t\t\"gmtModifyTime\": \"2020-08-31 13:11:51\",\n" +
                "\t\t\t\"haedPic\": \"https://img.livestream.example/other/common/2fb0ddb96d574123b0053599106f5405.jpeg\",\n" +
                "\t\t\t\"intro\": \"\",\n" +
                "\t\t\t\"keepAlive\": false,\n" +
                "\t\t\t\"liveId\": 101598843332770,\n" +
                "\t\t\t\"location\": \"\",\n" +
                "\t\t\t\"onlineCount\": 289,\n" +
                "\t\t\t\"praiseCount\": 169,\n" +
                "\t\t\t\"replayUrl\": \"https://replay.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b.m3u8\",\n" +
                "\t\t\t\"roomStatus\": \"Online\",\n" +
                "\t\t\t\"roomType\": 0,\n" +
                "\t\t\t\"rotation\": \"Portrait\",\n" +
                "\t\t\t\"startTime\": \"2020-08-31 13:55:34\",\n" +
                "\t\t\t\"streamInfoList\": [{\n" +
                "\t\t\t\t\"extendProps\": {},\n" +
                "\t\t\t\t\"inputCodeLevel\": 3,\n" +
                "\t\t\t\t\"inputStreamUrl\": \"rtmp://push.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\"liveUUID\": \"b4597816-89b6-4d21-b25e-3380af7a6f2b\",\n" +
                "\t\t\t\t\"liveUrl\": \"https://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b.flv?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\"liveUrlHls\": \"https://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b.m3u8?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\"liveUrlList\": [{\n" +
                "\t\t\t\t\t\"codeLevel\": -1,\n" +
                "\t\t\t\t\t\"flvUrl\": \"http://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b_liveng-270p.flv?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\t\"hlsUrl\": \"http://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b_liveng-270p.m3u8?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\t\"name\": \"流畅\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"codeLevel\": 1,\n" +
                "\t\t\t\t\t\"flvUrl\": \"http://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b_liveng-360p.flv?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\t\"hlsUrl\": \"http://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b_liveng-360p.m3u8?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\t\"name\": \"标清\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"codeLevel\": 2,\n" +
                "\t\t\t\t\t\"flvUrl\": \"http://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b_liveng-480p.flv?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\t\"hlsUrl\": \"http://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b_liveng-480p.m3u8?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\t\"name\": \"高清\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"codeLevel\": 3,\n" +
                "\t\t\t\t\t\"flvUrl\": \"http://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b_liveng-720p.flv?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\t\"hlsUrl\": \"http://pull.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b_liveng-720p.m3u8?auth_key=AUTH_KEY_PLACEHOLDER\",\n" +
                "\t\t\t\t\t\"name\": \"超清\"\n" +
                "\t\t\t\t}],\n" +
                "\t\t\t\t\"playbackUrl\": \"http://replay.livestream.example/peacock/b4597816-89b6-4d21-b25e-3380af7a6f2b.m3u8\",\n" +
                "\t\t\t\t\"rotation\": \"Portrait\",\n" +
                "\t\t\t\t\"status\": \"Online\"\n" +
                "\t\t\t}],\n" +
                "\t\t\t\"title\": \"Tambah Cuan Di 9.9 Dengan CEM!\",\n" +
                "\t\t\t\"totalJoinCount\": 386,\n" +
                "\t\t\t\"totalViewCount\": 567,\n" +
                "\t\t\t\"userId\": 100000001,\n" +
                "\t\t\t\"userNick\": \"Demo Host\",\n" +
                "\t\t\t\"uuid\": \"b4597816-89b6-4d21-b25e-3380af7a6f2b\"\n" +
                "\t\t}]\n" +
                "\t}";
    }
}
