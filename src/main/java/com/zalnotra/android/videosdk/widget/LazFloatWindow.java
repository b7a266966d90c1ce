/*
 * Shows a small floating video player in an application panel window, placed from the top right
 * corner. newInstance sizes the window from the video's aspect ratio and builds the view tree.
 * addFloatView attaches the window and starts playback, creating its own player controller unless
 * setPlayController supplied one first. A tap goes to the caller's listener, starts a stopped
 * video, or switches the controller to full screen; enableDrag lets the user move the window.
 * removeFloatView detaches the window, releases the player and destroys only the controller this
 * class created.
 */
package com.zalnotra.android.videosdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalnotra.android.videosdk.R;
import com.zalnotra.android.videosdk.controller.LazPlayerController;
import com.zalnotra.android.videosdk.params.LazVideoViewParams;
import com.zalnotra.android.videosdk.utils.UiUtils;

public class LazFloatWindow {
    private Context mContext;
    private FloatWindowModel mParams;
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;

    private RelativeLayout mFloatLayout;
    private OnClickListener mListener;
    private LazVideoView mVideoView;
    /**
     * Created in play only when no external controller is set; this class owns it and destroys it
     * in removeFloatView.
     */
    private LazPlayerController mController = null;
    /**
     * Controller supplied by the caller; preferred over mController whenever set, and never
     * destroyed here.
     */
    private LazPlayerController mExternalController = null;
    /**
     * Window size in pixels, padding included, set once by calculateWindowSize.
     */
    private int mViewWidth;
    private int mViewHeight;

    public interface OnClickListener {
        void onClick(View floatView);
    }

    public static class FloatWindowModel {
        public int mVideoWidth;
        public int mVideoHeight;
        public int mTopMargin;
        public int mRightMargin;
        public String mToken;
        public String mBizId;
    }


    private LazFloatWindow(Context context, FloatWindowModel params) {
        mParams = params;
        mContext = context;
        calculateWindowSize(params.mVideoWidth, params.mVideoHeight);
        init();
    }

    /**
     * Picks a fixed box by orientation: a square with 100dp sides, landscape 144 by 81dp, or
     * portrait 81 by 144dp, each side plus padding on both edges. A 1920 by 1080 video takes the
     * landscape branch, and a 0 by 0 size counts as square.
     */
    private void calculateWindowSize(int videoWidth, int videoHeight) {
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.float_window_padding);
        if (videoWidth == videoHeight) {
            mViewWidth = UiUtils.dpToPx(mContext, 100) + padding * 2;
            mViewHeight = mViewWidth;
        } else if (videoWidth > videoHeight) {
            mViewWidth = UiUtils.dpToPx(mContext, 144) + padding * 2;
            mViewHeight = UiUtils.dpToPx(mContext, 81) + padding * 2;
        } else {
            mViewHeight = UiUtils.dpToPx(mContext, 144) + padding * 2;
            mViewWidth = UiUtils.dpToPx(mContext, 81) + padding * 2;
        }
    }


    private void init() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it, and
        // FLAG_NOT_FOCUSABLE leaves key input with the window below.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With right-top gravity, x is the distance from the right edge and y the distance from
        // the top, so the two margins map straight onto them.
        wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
        wmParams.width = mViewWidth;
        wmParams.height = mViewHeight;
        wmParams.x = mParams.mRightMargin;
        wmParams.y = mParams.mTopMargin;

        mFloatLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.vs_float_window_player, null);

        // video
        FrameLayout contentLayout = (FrameLayout) mFloatLayout.findViewById(R.id.float_layout);
        mVideoView = new LazVideoView(mContext);
        mVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .MATCH_PARENT));
        contentLayout.addView(mVideoView);

        mFloatLayout.findViewById(R.id.video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFloatView();
            }
        });
        // Keeps the close button drawn above its siblings in the inflated layout.
        mFloatLayout.findViewById(R.id.video_close).bringToFront();
        mFloatLayout.findViewById(R.id.video_close).requestLayout();
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set by the caller takes over the tap entirely, and the controller is
                // not touched.
                if (mListener != null) {
                    mListener.onClick(mFloatLayout);
                    return;
                }
                LazPlayerController c = null;
                if (mExternalController != null) {
                    c = mExternalController;
                } else {
                    c = mController;
                }

                // A tap on a stopped video only starts it; full screen can open only from a tap
                // while the video plays.
                if (!mVideoView.isPlaying()) {
                    mVideoView.start();
                    return;
                }

                if (!c.isFullScreen()) {
                    // The second argument tells the controller whether the video is wider than it
                    // is tall.
                    c.toggleScreen(false, mParams.mVideoWidth > mParams.mVideoHeight);
                }
            }
        });
    }

    public static LazFloatWindow newInstance(Context context, FloatWindowModel params) {
        return new LazFloatWindow(context, params);
    }

    /**
     * Passes the token and business id to the view and then starts it. The internal controller is
     * built at most once, and only when no external one exists; tap handling on that controller is
     * turned off, and the third argument says whether a token is present.
     */
    private void play() {
        LazVideoViewParams params = new LazVideoViewParams();
        params.mToken = mParams.mToken;
        params.mBizId = mParams.mBizId;
        mVideoView.setVideoParams(params);
        if (mExternalController == null && mController == null) {
            mController = new LazPlayerController(mContext, mVideoView, !TextUtils.isEmpty(params.mToken));
            mController.enableTap(false);
            mController.setDefaultControllerHolder();
        }
        mVideoView.start();
    }


    /**
     * A controller from setPlayController must be set before this call: play builds an internal
     * one otherwise, and after that setPlayController has no effect.
     */
    public void addFloatView() {
        mWindowManager.addView(mFloatLayout, wmParams);
        play();
    }

    public void enableDrag(boolean enable) {
        if (enable) {
            mFloatLayout.setClickable(true);
            // The listener returns true for every event, so the normal click path never fires; a
            // short tap is replayed through performClick instead.
            mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
                int lastX, lastY;
                int paramX, paramY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            // The press point and the window position are saved, so each move is
                            // measured from the press and not from the previous move.
                            paramX = wmParams.x;
                            paramY = wmParams.y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int dx = (int) event.getRawX() - lastX;
                            int dy = (int) event.getRawY() - lastY;
                            // x counts from the right edge, so it shrinks as the finger moves
                            // right: from x 40, a 30 px move right gives 10. y counts from the
                            // top, so it grows as the finger moves down.
                            wmParams.x = paramX - dx;
                            wmParams.y = paramY + dy;

                            // 更新悬浮球控件位置
                            mWindowManager.updateViewLayout(mFloatLayout, wmParams);

                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap means under 5 px of travel on both axes and under 300 ms from
                            // press to release.
                            if (Math.abs(event.getRawX() - lastX) < 5
                                    && Math.abs(event.getRawY() - lastY) < 5
                                    && event.getEventTime() - event.getDownTime() < 300) {

                                mFloatLayout.performClick();
                            }

                            break;
                    }
                    return true;
                }
            });
        } else {
            mFloatLayout.setOnTouchListener(null);
        }

    }

    public LazVideoView getVideoView() {
        return mVideoView;
    }

    public boolean isShow() {
        // A window token exists only while the layout is attached to a window.
        return mFloatLayout != null && mFloatLayout.getWindowToken() != null;
    }

    /**
     * Hides the system bars again when the active controller is in full screen; mContext must be
     * an Activity for the cast to succeed.
     */
    public void onResume() {
        LazPlayerController c = null;
        if (mExternalController != null) {
            c = mExternalController;
        } else {
            c = mController;
        }
        if (c != null && c.isFullScreen()) {
            UiUtils.setSystemBarsVisibility(((Activity) mContext).getWindow().getDecorView(), false);
        }
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * The player is paused and released only while the layout is still attached, so a second call
     * skips that part; an external controller is left to its owner.
     */
    public void removeFloatView() {
        if (mFloatLayout.getWindowToken() != null) {
            mWindowManager.removeView(mFloatLayout);
            mVideoView.pause();
            mVideoView.release();
        }
        if (mController != null) {
            mController.destroy();
            mController = null;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Has no effect once play has created an internal controller.
     */
    public void setPlayController(LazPlayerController controller) {
        if (mController == null) {
            mExternalController = controller;
        }
    }

    public void start() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

}
