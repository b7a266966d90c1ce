/*
 * Shows a player's video view in a small overlay window placed through the WindowManager; the user
 * can drag it, and it snaps to the nearer side edge when released, while a short tap counts as a
 * click. The constructor detaches the player view from its old parent and sizes it to a third of
 * the screen's short side. It also adds an optional close button and a hidden status text, then
 * registers a listener with VideoViewManager. That listener shows or hides the text on buffering
 * and anchor events, and closes the window when playback ends. destroy() undoes the registration.
 */
package com.taobao.taolive.sdk.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import lib.live.sdk.base.R;
import lib.live.sdk.base.utils.DensityUtils;
import lib.live.sdk.base.utils.LogUtils;
import lib.live.sdk.base.utils.ScreenUtils;

import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.utils.VideoStatus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FloatingVideoView extends FrameLayout {
    public static final String TAG = FloatingVideoView.class.getSimpleName();
    /**
     * Mode flag: onCompletion closes the window only when it is 1, and setAnchorLeave shows the
     * anchor-leave text only when it is 0.
     */
    public int mType = 0;
    /**
     * Layout params taken from VideoViewManager; the drag path writes the new position into this
     * object and passes it to updateViewLayout.
     */
    public WindowManager.LayoutParams mWM;
    public View.OnClickListener mClickListener;
    /**
     * The 12dp margin in pixels; seven of these are reserved below the drag area when mMaxHeight
     * is computed.
     */
    public final int marginSize;
    /**
     * Finger offset inside the view, recorded at ACTION_DOWN, so the window's top-left follows the
     * finger without jumping; reset to 0 on ACTION_UP.
     */
    public float mTouchX;
    public float mTouchY;
    /**
     * Height given to the video view in init(); the drag clamp uses it to keep the window's bottom
     * at or above mMaxHeight.
     */
    public int mVideoHeight;
    public FrameLayout.LayoutParams mViedoViewParams;
    public boolean mEnalbeCloseSmallWindow;
    //ViewTreeObserver通过它的addOnGlobalLayoutListener()注册一个回调函数，当一个视图树种的全局布局发生改变或者
    // 视图树中的某个视图的可视状态发生改变，这个回调函数就会被执行
    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Latest raw touch position, with y already shifted in onTouchEvent; read by the no-argument
     * updateViewPosition().
     */
    public float x;
    public float y;
    public TextView mStatusHint;
    public MediaPlayCenter mVideoView;
    public WindowManager windowManager =
        (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Registered with VideoViewManager at the end of init() and removed in destroy().
     */
    public VideoViewManager.IOnVideoStatusListener mVideoStatusImpl = new VideoViewManager.IOnVideoStatusListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, long what, long extra, Object obj) {
            LogUtils.info(TAG, "onInfo-----" + "mp = " + mp + "what = " + what + " extra = " + extra);
            // The hint is built inside a try block in init(), so it can be null; the event is
            // still reported as handled.
            if (mStatusHint == null) {
                return true;
            }

            // The long code is cast to int for the switch. Code 300 is logged as out-of-buffering
            // and shows the buffering text, 301 is logged as resume-buffering and hides it, and
            // other codes leave the hint as it is.
            int code = (int)what;
            switch (code) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogUtils.debug(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    mStatusHint.setVisibility(View.GONE);
                    break;
                case 300:
                    LogUtils.debug(TAG, "MEDIA_OUT_OF_BUFFERING:");
                    mStatusHint.setVisibility(View.VISIBLE);
                    mStatusHint.setText(getResources().getString(R.string.taolive_video_buffering));
                    break;
                case 301:
                    LogUtils.debug(TAG, "MEDIA_RESUME_BUFFERING:");
                    mStatusHint.setVisibility(View.GONE);
                    break;
            }
            return true;
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onEnd() {
            LogUtils.info(TAG, "onEnd-----");
            // Playback end closes the small window through the manager whatever mType is.
            VideoViewManager.getInstance().closeSmallVideoView();
        }

        @Override
        public void onStart() {
            LogUtils.info(TAG, "onStart-----");
        }

        @Override
        public void onSurfaceCreated() {

        }

        @Override
        public void onPause() {
            LogUtils.info(TAG, "onPause-----");
        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onAnchorLeave() {
            LogUtils.info(TAG, "onAnchorLeave-----");
        }

        @Override
        public void onAnchorBack() {
            LogUtils.info(TAG, "onAnchorBack-----");
            if (mStatusHint != null) {
                // The hint is hidden only when the manager reports normal status; otherwise a
                // showing hint stays.
                if (VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                    mStatusHint.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onCompletion() {
            LogUtils.info(TAG, "onCompletion-----");
            // Unlike onEnd, completion closes the window only for type 1.
            if (mType == 1) {
                VideoViewManager.getInstance().closeSmallVideoView();
            }
        }

        @Override
        public void onNetworkChange(boolean is4g, boolean is3g) {

        }

        @Override
        public void onVideoClick(int x, int y, int rawX, int rawY, int pos, String from) {

        }
    };

    /**
     * The fields are set before init() because init reads mVideoView and mEnalbeCloseSmallWindow.
     * For example, if marginSize comes out as 36 px on a 1920 px tall screen, mMaxHeight = 1920 -
     * 252 = 1668.
     */
    public FloatingVideoView(Context context, MediaPlayCenter videoView, boolean enalbeCloseSmallWindow) {
        super(context);
        mWM = VideoViewManager.getInstance().getLayoutParams();
        mVideoView = videoView;
        marginSize = DensityUtils.dip2px(context, 12.0f);
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        mMaxHeight = ScreenUtils.getScreenHeight(context) - (marginSize * 7);
        mEnalbeCloseSmallWindow = enalbeCloseSmallWindow;
        init(context);
    }

    private VideoInfo getVideoInfo() {
        // Null when the engine has no data model yet.
        VideoInfo info =
            TBLiveVideoEngine.getInstance().getDataModel() != null ? TBLiveVideoEngine.getInstance().getDataModel().mVideoInfo : null;
        return info;
    }

    private void init(Context context) {
        LogUtils.info(TAG, "init ----");
        if (mVideoView == null) {
            return;
        }
        // A view can have only one parent, and addView throws if the child still has one, so the
        // player view is detached first.
        ViewGroup parentLayout = ((ViewGroup)mVideoView.getView().getParent());

        if (parentLayout != null) {
            parentLayout.removeView(mVideoView.getView());
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        int videoWidth = mVideoView.getVideoWidth();
        int videoHeight = mVideoView.getVideoHeight();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // With a known video size, a portrait screen fixes the height at a third of the screen
        // width and derives the width from the aspect ratio. For example, a 1080x1920 screen and
        // 720x1280 video give height 360 and width 360*720/1280 = 202. Landscape instead fixes the
        // width at a third of the screen height. Integer division truncates.
        if (videoWidth > 0 && videoHeight > 0) {
            if (screenHeight > screenWidth) {
                layoutParams.height = screenWidth / 3;
                layoutParams.width = layoutParams.height * videoWidth / videoHeight;
            } else {
                layoutParams.width = screenHeight / 3;
                layoutParams.height = layoutParams.width * videoHeight / videoWidth;
            }
        } else {
            // With no video size, a 9:16 ratio is assumed. On a 1080-wide portrait screen this
            // gives height 360 and width 202. In landscape, width = screenHeight/3 and height =
            // width*9/16, so the window comes out wider than tall.
            if (screenHeight > screenWidth) {
                layoutParams.height = screenWidth / 3;
                layoutParams.width = layoutParams.height * 9 / 16;
            } else {
                layoutParams.width = screenHeight / 3;
                layoutParams.height = layoutParams.width * 9 / 16;
            }
        }
        // Kept for the vertical clamp in updateViewPosition().
        mVideoHeight = layoutParams.height;
        addView(mVideoView.getView(), layoutParams);

        if (mEnalbeCloseSmallWindow) {
            ImageView btClose = new ImageView(context);
            btClose.setBackgroundResource(R.drawable.taolive_floating_window_close_bg);
            btClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btClose.setImageResource(R.drawable.taolive_close);
            int padding = DensityUtils.dip2px(context, 3);
            btClose.setPadding(padding, padding, padding, padding);
            btClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoViewManager.getInstance().closeSmallVideoView();
                }
            });
            // The close button is a 20dp square pinned to the top-right corner, inset 6dp from the
            // top and 18dp from the right.
            int sizeButton = DensityUtils.dip2px(context, 20);
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                sizeButton,
                sizeButton);
            buttonParams.gravity = Gravity.TOP | Gravity.RIGHT;
            buttonParams.topMargin = DensityUtils.dip2px(getContext(), 6.0f);
            buttonParams.rightMargin = DensityUtils.dip2px(getContext(), 18.0f);
            addView(btClose, buttonParams);
        }
        // The hint covers the video's width and height. Any exception while building it is
        // ignored, which leaves mStatusHint null; the listener and setAnchorLeave check for that.
        try {
            LayoutParams hintParams = new LayoutParams(
                layoutParams.width, layoutParams.height, Gravity.CENTER_HORIZONTAL);
            mStatusHint = new TextView(context);
            mStatusHint.setTextColor(getResources().getColor(android.R.color.white));
            mStatusHint.setGravity(Gravity.CENTER);
            mStatusHint.setBackgroundColor(getResources().getColor(R.color.taolive_floating_window_text_bg));
            mStatusHint.setTextSize(12);
            mStatusHint.setSingleLine();
            mStatusHint.setVisibility(View.GONE);
            addView(mStatusHint, hintParams);
        } catch (Exception e) {

        }
        // Skipped when mVideoView is null because of the early return, so no listener is
        // registered in that case.
        VideoViewManager.getInstance().registerListener(mVideoStatusImpl);
    }

    public int mScreenWidth;
    public int mMaxHeight;
    public int mWidth;

    /**
     * Snaps horizontally by comparing the window's center with mid-screen. For example, with a
     * screen 1080 wide, mWidth 202 and lp.x 500, middle is 601, which is at least 540, so x
     * animates to 1080. The 200 ms animation moves x each frame and keeps lp.y.
     */
    private void pullToBoundary() {
        WindowManager.LayoutParams params =
            (WindowManager.LayoutParams)getLayoutParams();
        final WindowManager.LayoutParams lp = params;
        // mWidth comes from onLayout and is 0 before the first layout pass.
        int middle = lp.x + mWidth / 2;
        int targetX;
        if (middle < mScreenWidth / 2) {
            targetX = 0;
        } else {
            targetX = mScreenWidth;
        }

        ValueAnimator valueAnimator =
            ValueAnimator.ofInt(lp.x, targetX);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int)animation.getAnimatedValue();
                updateViewPosition(x, lp.y);
            }
        });
        valueAnimator.start();
    }

    /**
     * Delegates straight to showLinkLive.
     */
    public void updateLinkLiveState(boolean isLinkLiving) {
        showLinkLive(isLinkLiving);
    }

    /**
     * Writes into the view's current window layout params and pushes them. Exceptions from
     * updateViewLayout, such as when the view is not attached to the window manager, are ignored.
     */
    private void updateViewPosition(int x, int y) {
        WindowManager.LayoutParams mWmParams = (WindowManager.LayoutParams)getLayoutParams();
        mWmParams.x = x;
        mWmParams.y = y;
        try {
            windowManager.updateViewLayout(FloatingVideoView.this, mWmParams);
        } catch (Exception e) {

        }
    }

    /**
     * The top-left is the raw finger position minus the down offset. It is clamped at 0 on the
     * left and top, and pulled up so that y + mVideoHeight does not pass mMaxHeight. For example,
     * with mMaxHeight 1668 and mVideoHeight 360, a y of 1500 becomes 1308. There is no clamp on
     * the right.
     */
    private void updateViewPosition() {
        mWM.x = (int)(x - mTouchX);
        mWM.y = (int)(y - mTouchY);

        if (mWM.x < 0) {
            mWM.x = 0;
        }
        if (mWM.y < 0) {
            mWM.y = 0;
        }
        if (mWM.y + mVideoHeight > mMaxHeight) {
            mWM.y = mMaxHeight - mVideoHeight;
        }

        try {
            windowManager.
                updateViewLayout(FloatingVideoView.this, mWM);
        } catch (Exception e) {

        }
    }

    /**
     * Unregisters the status listener and removes the link-live layout from the player view if
     * present; it does not remove this view from the window.
     */
    public void destroy() {
        VideoViewManager.getInstance().unRegisterListener(mVideoStatusImpl);
        if (mVideoView != null) {
            View v = mVideoView.getView().findViewById(R.id.taolive_float_linklive);
            if (v != null) {
                ((ViewGroup)mVideoView.getView()).
                    removeView(v);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Screen size is re-read on every global layout, so after rotation the snap target and
        // drag limit match the new orientation.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScreenWidth = ScreenUtils.getScreenWidth(getContext());
                mMaxHeight = ScreenUtils.getScreenHeight(getContext()) -
                    (marginSize * 7);
            }
        };
        getViewTreeObserver().
            addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removed on detach so the observer stops calling into this view once it leaves the
        // window.
        if (onGlobalLayoutListener != null) {
            getViewTreeObserver().
                removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The laid-out width feeds the center test in pullToBoundary().
        mWidth = right - left;
        LogUtils.info(TAG, "mWidth = " + mWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        // The shift depends on the visible frame's top. For example, a top of 72 px gives y = rawY
        // - 24, and a top of 48 px gives y = rawY.
        int statusBarHeight = rect.top;
        // 纵坐标相对可见区域顶部计算，并偏移 48 像素
        y = event.getRawY() - (statusBarHeight - 48);
        x = event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the window only once the finger is more than 10 px from the down point on
                // either axis; smaller jitter is ignored.
                if (Math.abs(event.getX() - mTouchX) > 10 ||
                    Math.abs(event.getY() - mTouchY) > 10) {
                    updateViewPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release within 10 px on both axes is a tap and fires the stored click
                // listener; anything else snaps to an edge. A movement of exactly 10 px counts as
                // a drag here, yet it did not move the window during ACTION_MOVE.
                if (Math.abs(event.getX() - mTouchX) < 10 &&
                    Math.abs(event.getY() - mTouchY) < 10) {
                    if (mClickListener != null) {
                        mClickListener.onClick(FloatingVideoView.this);
                    }
                } else {
                    pullToBoundary();
                }
                // Cleared so the next gesture starts from a fresh offset.
                mTouchY = mTouchX = 0;
                break;
        }
        // Consumes every event so this view receives the whole gesture sequence.
        return true;
    }

    /**
     * The anchor-leave text appears only when the anchor left and mType is 0; every other case
     * hides the hint.
     */
    public void setAnchorLeave(boolean isAnchorLeave) {
        if (mStatusHint != null) {
            if (isAnchorLeave && mType == 0) {
                mStatusHint.setVisibility(View.VISIBLE);
                mStatusHint.setText(getResources().getString(R.string.taolive_video_anchor_leave));
            } else {
                mStatusHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the listener instead of passing it to View, so clicks come only from the tap test in
     * onTouchEvent, which never calls super.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Read by onCompletion and setAnchorLeave; 0 is the initial value.
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * true inflates the link-live layout into the player view, which is cast to ViewGroup. false
     * hides the first view found with the link-live id and removes it.
     */
    public void showLinkLive(boolean islinkLive) {
        if (islinkLive) {
            if (mVideoView != null) {
                LayoutInflater.from(getContext())
                    .inflate(R.layout.taolive_float_linklive, (ViewGroup)mVideoView.getView());
            }
        } else if (mVideoView != null) {
            View v = mVideoView.getView().findViewById(R.id.taolive_float_linklive);
            if (v != null) {
                v.setVisibility(View.GONE);
                ((ViewGroup)mVideoView.getView()).
                    removeView(v);
            }
        }
    }
}
