/*
 * Keeps the state of the live room being shown in one lazily created, process-wide object, so
 * Weex-side code can read the live detail, source URL and player state without a reference to the
 * page. The page sets the fields through the setters. getVideoBounds and the player helpers act on
 * the stored VideoFrame, and reset clears the per-session state.
 */
package com.zalnotra.live.weex;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.common.model.LiveDetail;
import com.taobao.taolive.sdk.ui.component.VideoFrame;

public class LazadaLiveEnv {
    public final static String TAG = "LazadaLiveEnv";

    public static LazadaLiveEnv INSTANCE;
    public JSONObject mLiveDetailJsonObject;
    public boolean isGetFirstFrame;
    public boolean isInterceptBack;
    public String mFromUrl;

    public LiveDetail mLiveDetail;
    public VideoFrame mVideoFrame;

    /**
     * The class lock is taken only while no instance exists, and the second check stops two
     * threads that both passed the first check from each creating one.
     */
    public static LazadaLiveEnv getInstance() {
        if (INSTANCE == null) {
            synchronized (LazadaLiveEnv.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LazadaLiveEnv();
                }
            }
        }

        return INSTANCE;
    }

    public String getFromUrl() {
        return mFromUrl;
    }

    public LiveDetail getLiveDetail() {
        return mLiveDetail;
    }

    public JSONObject getLiveDetailJsonObject() {
        return mLiveDetailJsonObject;
    }

    /**
     * Returns the video view's rectangle in screen coordinates, or null when there is no frame,
     * play center or view. Example: a 1080x608 view at screen x 0, y 200 gives top 200, left 0,
     * right 1080, bottom 808.
     */
    public JSONObject getVideoBounds() {
        if (mVideoFrame == null || mVideoFrame.getMediaPlayCenter() == null
                || mVideoFrame.getMediaPlayCenter().getView() == null) {
            return null;
        }

        View videoView = mVideoFrame.getMediaPlayCenter().getView();
        if (videoView == null) {
            return null;
        }

        int[] locations = new int[2];
        videoView.getLocationOnScreen(locations);

        int top = locations[1];
        int left = locations[0];

        LLog.d("VideoFrame", "x: " + left + "y: " + top);
        LLog.d("VideoFrame", "width: " + videoView.getWidth() + "height: " + videoView.getHeight());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("top", top);
        jsonObject.put("left", left);
        jsonObject.put("right", (left + videoView.getWidth()));
        jsonObject.put("bottom", (top + videoView.getHeight()));
        return jsonObject;
    }

    public boolean isGetFirstFrame() {
        return isGetFirstFrame;
    }

    public boolean isInterceptBack() {
        return isInterceptBack;
    }

    /**
     * Clears the JSON detail, source URL, video frame and both flags; mLiveDetail is left as it
     * is.
     */
    public void reset() {
        mLiveDetailJsonObject = null;
        mFromUrl = null;
        mVideoFrame = null;
        isGetFirstFrame = false;
        isInterceptBack = false;
    }

    public void setFromUrl(String fromUrl) {
        mFromUrl = fromUrl;
    }

    public void setGetFirstFrame(boolean getFirstFrame) {
        isGetFirstFrame = getFirstFrame;
    }

    public void setInterceptBack(boolean interceptBack) {
        isInterceptBack = interceptBack;
    }

    public void setLiveDetail(LiveDetail liveDetail) {
        mLiveDetail = liveDetail;
    }

    public void setLiveDetailJsonObject(JSONObject jsonObject) {
        mLiveDetailJsonObject = jsonObject;
    }

    public void setVideoFrame(VideoFrame videoFrame) {
        mVideoFrame = videoFrame;
    }

    public void showOrHidePlayerProgress() {
        if (mVideoFrame != null) {
            mVideoFrame.toggleController();
        }
    }

    /**
     * When a video frame is set, mLiveDetail must be set too, because its uuid is read. With no
     * frame nothing is called, and onComplete is not run here.
     */
    public void toSmallWindow(Runnable onComplete) {
        if (mVideoFrame != null) {
            mVideoFrame.switchToSmallWindowIfAllowed(mLiveDetail.uuid, true, onComplete);
        }
    }

    public static final String WEEX_EVENT_LOGIN_EVENT = "loginevent";
    public static final String WEEX_EVENT_FRESH_LIVEDETAIL = "freshLiveDetail";
    public static final String WEEX_EVENT_BACK_EVENT = "backevent";
    public static final String WEEX_EVENT_POWERMSG = "powermsg";
    public static final String WEEX_EVENT_VIDEO_STATUS = "videostatus";
    public static final String WEEX_EVENT_VIDEO_BOUND = "videobound";
    public static final String WEEX_EVENT_ADD_TO_CART_EVENT = "addToCart";
    public static final String WEEX_EVENT_ORIENTATION = "orientation";
}
