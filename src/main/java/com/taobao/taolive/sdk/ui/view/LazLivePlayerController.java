/*
 * Drives a bottom playback control bar for a TaoLiveVideoView and animates the video into and out
 * of a rotated full-screen layout. The constructor registers this object as completion, error,
 * prepared, start and pause listener. setDefaultControllerHolder or setControllerHolder then
 * supplies the bar's views and calls init, which wires the play button and seek bar and starts a
 * progress timer. That timer is a Handler whose callback is this class: every 700 ms handleMessage
 * runs updateSeekBarProgress, which reposts itself until stopTimer drops the handler. toggleScreen
 * flips mIsFullScreen and, unless a ToggleScreenListener takes over, runs toFullScreen or
 * toNormalScreen, which share the saved parent, index, location and sizes so the reverse animation
 * can restore the original placement.
 */
package com.taobao.taolive.sdk.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import sdk.video.avsdk.AvsdkResources;
import sdk.video.avsdk.widget.controller.ControllerViewHolder;

import com.taobao.taobaoavsdk.widget.extra.KeyBackController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.lang.reflect.Method;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 标准播放视频控制条，用于获取视频播放注册回调。
 */
public class LazLivePlayerController implements SeekBar.OnSeekBarChangeListener, Handler.Callback,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener,
        TaoLiveVideoView.OnStartListener, TaoLiveVideoView.OnPauseListener, KeyBackController.OnBackKeyListener {
    public static final String TAG = "LazLivePlayerController";
    /**
     * The only message code handleMessage reacts to; each refresh posts it again with
     * UPDATE_PROGRESS_TIME as the delay.
     */
    public static final int MSG_UPDATE_SEEKBAR_PROGRESS = 1;
    /**
     * Delay in milliseconds between two progress refreshes.
     */
    public static final int UPDATE_PROGRESS_TIME = 700;
    /**
     * Modes for showController(int): SHOW_ALL shows play layout and full-screen button,
     * SHOW_PLAY_CONTROLLER only the play layout, SHOW_FULL_SCREEN_BTN only the button, SHOW_NONE
     * neither.
     */
    public static final int SHOW_ALL = 1;
    public static final int SHOW_PLAY_CONTROLLER = 2;
    public static final int SHOW_FULL_SCREEN_BTN = 3;
    public static final int SHOW_NONE = 4;
    public TaoLiveVideoView mVideoView;
    /**
     * Container that receives the default controller view, pinned to its bottom.
     */
    public ViewGroup hostView;
    public Context mContext;
    /**
     * Null means the progress timer is stopped; watchTimer creates a handler only when this is
     * null, so at most one refresh loop runs per handler.
     */
    public Handler mHandler;
    /**
     * True while the user drags the seek bar, so timer refreshes do not overwrite the position the
     * user is choosing.
     */
    public boolean mIsSeekBarOnChange = false;
    /**
     * True when the controller view was inflated here and added to hostView; destroy and
     * removeControllerView then remove it instead of just hiding a caller-supplied layout.
     */
    public boolean mIsDefaultController = false;
    /**
     * Last mode passed to showController(int).
     */
    public int mShowType = SHOW_ALL;
    /**
     * Set by toggleScreen before any animation starts, by the animation end listeners, and by
     * setFullScreen; onBackKeyDown reads it.
     */
    public boolean mIsFullScreen = false;
    public View mDefaultControllerView;
    /**
     * Null until a holder is set; the listener callbacks check it, while init assumes it is set.
     */
    public ControllerViewHolder mControllerHolder;
    public PlayProgressListener mPlayProgressListener;
    public ToggleScreenListener mToggleScreenListener;
    /**
     * Serves two roles: the last position shown by the timer, and during a drag the target
     * position in ms that onStopTrackingTouch seeks to.
     */
    public int newPosition = 0;
    public KeyBackController mKeyBackController;
    /**
     * Guards both screen animations so a call made while one runs is ignored; cleared on animation
     * end or cancel.
     */
    public boolean mAnimationRunning;
    /**
     * The window decor view, which hosts the video view while it is full screen.
     */
    public FrameLayout mDecorView;
    /**
     * Real display width in px, cached on first use; after the 90 degree rotation the view's
     * height spans the screen width.
     */
    public int mFullHeight;
    /**
     * Landscape length from getVideoWidthInLandscape, a screen height, which the rotated view's
     * width spans.
     */
    public int mFullWidth;
    public AnimatorSet mFulltoNormalSet;
    public AnimatorSet mNormaltoFullSet;
    /**
     * Width and height of the video view before going full screen; the reverse animation shrinks
     * back to them.
     */
    public int mHeight;
    public int mWidth;
    /**
     * Child index of the video view in rootView, so it is reinserted at the same spot in the
     * original parent.
     */
    public int mIndex;
    /**
     * Original layout params, captured on the first full-screen switch and reused when the view is
     * put back.
     */
    public ViewGroup.LayoutParams mLayoutParams;
    /**
     * Original parent, captured on the first full-screen switch.
     */
    public ViewGroup rootView;
    /**
     * Makes the API 18 FLAG_FULLSCREEN call happen at most once per full-screen animation; reset
     * at the start of toFullScreen.
     */
    public boolean statusBarHide;
    /**
     * Translations the view had before going full screen; restored after returning so the
     * animation offsets are discarded.
     */
    public float translationX;
    public float translationY;
    /**
     * Window coordinates of the view before going full screen, used as decor-view margins and as
     * the target of the return translation.
     */
    public int[] mNormallocation = new int[2];

    /**
     * Height in px of the activity's default display through the older Display.getHeight call;
     * used for API 18 and below.
     */
    public static int getScreenHeight(Activity activity) {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
    /**
     * Reads getRealMetrics through reflection and returns its height; any exception is printed and
     * yields 0. The Activity cast happens outside the try, so a non-Activity context throws.
     */
    public static int getRealHeightInPx(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Class c;
        int ret = 0;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            DisplayMetrics dm = new DisplayMetrics();
            method.invoke(display, dm);
            ret = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Same reflective lookup as getRealHeightInPx but returns the width; toFullScreen caches this
     * as mFullHeight.
     */
    public static int getRealWidthInPx(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Class c;
        int ret = 0;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            DisplayMetrics dm = new DisplayMetrics();
            method.invoke(display, dm);
            ret = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Looks up the framework status_bar_height dimension; returns 0 when the resource id is not
     * found.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Chooses the landscape length by API level: on 18 the plain display height, below 18 the
     * display height minus the status bar (for example 1280 - 50 = 1230), otherwise the real
     * display height.
     */
    public static int getVideoWidthInLandscape(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == 18) {
            return getScreenHeight(activity);
        }
        if (sdkInt < 18) {
            return getScreenHeight(activity) - getStatusBarHeight(activity);
        }
        return getRealHeightInPx(activity);
    }

    /**
     * Listeners are registered here, but the callbacks that check mControllerHolder do nothing
     * until a holder is set; back-key handling exists only when the context is an Activity.
     */
    public LazLivePlayerController(Context context, TaoLiveVideoView videoView, ViewGroup container) {
        mContext = context;
        mVideoView = videoView;
        hostView = container;
        mVideoView.registerOnCompletionListener(this);
        mVideoView.registerOnErrorListener(this);
        mVideoView.registerOnPreparedListener(this);
        mVideoView.registerOnStartListener(this);
        mVideoView.registerOnPauseListener(this);
        // 注册返回键事件
        if (context instanceof Activity) {
            mKeyBackController = new KeyBackController((Activity) context);
        }
    }

    /**
     * Requires mControllerHolder to be set; both holder setters call it right after assigning one.
     */
    private void init() {
        if (mControllerHolder.playButton != null) {
            mControllerHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is switched right away from the current playing state; onStart and
                    // onPause also set it when the player reports the change.
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mControllerHolder.playButton.setImageResource(mControllerHolder.startIcon);
                    } else {
                        mVideoView.start();
                        mControllerHolder.playButton.setImageResource(mControllerHolder.pauseIcon);
                    }
                }
            });
            // The initial icon matches the player's state at the moment the holder is attached.
            if (mVideoView.isPlaying()) {
                mControllerHolder.playButton.setImageResource(mControllerHolder.pauseIcon);
            } else {
                mControllerHolder.playButton.setImageResource(mControllerHolder.startIcon);
            }
        }

        if (mControllerHolder.fullScreenButton != null) {
            // the full screen button is hidden and its clicks do nothing
            mControllerHolder.fullScreenButton.setVisibility(View.GONE);
            mControllerHolder.fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        if (mControllerHolder.seekBar != null) {
            mControllerHolder.seekBar.setOnSeekBarChangeListener(this);
            // Progress is kept in thousandths of the duration, so 1000 means the end of the video.
            mControllerHolder.seekBar.setMax(1000);
        }

        if (mControllerHolder.currentTimeView != null) {
            mControllerHolder.currentTimeView.setText(mContext.getString(AvsdkResources.StringIds.avsdk_defaulttime));
        }

        if (mControllerHolder.totalTimeView != null) {
            mControllerHolder.totalTimeView.setText(mContext.getString(AvsdkResources.StringIds.avsdk_defaulttime));
        }

        // Starts the refresh loop; does nothing if a handler already exists.
        watchTimer();
    }

    /**
     * JELLY_BEAN_MR2 is API 18, so this acts only from API 19, where IMMERSIVE_STICKY exists.
     * Showing bars writes 0, which clears every system UI flag, not just these three; the value is
     * written only when it differs.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setSystemBarsVisibility(View targetView, boolean showSystemBars) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && targetView != null) {

            int visibility = targetView.getSystemUiVisibility();

            int target = showSystemBars ? 0
                    : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (target != visibility) {
                targetView.setSystemUiVisibility(target);
            }
        }
    }

    /**
     * Removing all messages and nulling the handler ends the loop, since updateSeekBarProgress
     * returns without reposting when mHandler is null.
     */
    private void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Example: 3725000 ms is 3725 s, giving 1 h, 2 min, 5 s and "01:02:05"; 65000 ms has no hours
     * and gives "01:05".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Needs an attached view, an Activity context and no running animation. toggleScreen has
     * already flipped mIsFullScreen and the button icon before any of these early returns.
     */
    private void toFullScreen() {
        statusBarHide = false;
        if (mVideoView.getParent() == null || !(mContext instanceof Activity) || mAnimationRunning) {
            return;
        }
        TaoLiveVideoViewConfig config = mVideoView.getConfig();
        if (config == null || config.scenarioType == 1) {
            return;
        }

        // Set before the view is moved so a second call during the 300 ms animation returns early.
        mAnimationRunning = true;
        // rootView and mLayoutParams are captured only once, while mNormallocation, translations
        // and sizes are read again on every switch.
        if (rootView == null) {
            rootView = (ViewGroup) mVideoView.getParent();
        }
        mIndex = rootView.indexOfChild(mVideoView);
        if (mLayoutParams == null) {
            mLayoutParams = mVideoView.getLayoutParams();
        }
        mNormallocation = new int[2];
        mVideoView.getLocationInWindow(mNormallocation);
        translationX = mVideoView.getTranslationX();
        translationY = mVideoView.getTranslationY();
        if (mDecorView == null) {
            mDecorView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
        }
        setSystemBarsVisibility(mDecorView, false);
        // The display width is cached once, while the landscape length is recomputed on every
        // switch.
        if (mFullHeight == 0) {
            mFullHeight = getRealWidthInPx(mContext);
        }
        mFullWidth = getVideoWidthInLandscape((Activity) mContext);
        mWidth = mVideoView.getWidth();
        mHeight = mVideoView.getHeight();

        // move the video view onto the decor view, keeping its position on screen
        if (mVideoView.getParent() != mDecorView) {
            // Using the window location as margins keeps the view at the same spot on screen after
            // it moves to the decor view; the move is skipped if it is already there.
            rootView.removeView(mVideoView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
            params.gravity = Gravity.NO_GRAVITY;
            params.topMargin = mNormallocation[1];
            params.leftMargin = mNormallocation[0];
            mDecorView.addView(mVideoView, params);
        }

        // The view rotates about its center, so these shifts bring that center to the screen
        // center. Example: 1080x1920 screen, view at (0,300): X = (1080 - 1920) / 2 - 0 = -420 and
        // Y = (1920 - 1080) / 2 - 300 = 120.
        int translateX = (mFullHeight - mFullWidth) / 2 - mNormallocation[0];
        int translateY = (mFullWidth - mFullHeight) / 2 - mNormallocation[1];
        // Below API 18 mFullWidth excludes the status bar, and the vertical shift is moved down by
        // that height.
        if (Build.VERSION.SDK_INT < 18) {
            translateY += getStatusBarHeight(mContext);
        }
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mVideoView, "translationX", translateX);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mVideoView, "translationY", translateY);
        // The three animators are each passed to play with no ordering, so they start together and
        // share the 300 ms duration.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(mVideoView, "rotation", 0f, 90f);
        mNormaltoFullSet = new AnimatorSet();
        mNormaltoFullSet.setDuration(300);
        mNormaltoFullSet.play(rotationAnimator);
        mNormaltoFullSet.play(translationXAnimator);
        mNormaltoFullSet.play(translationYAnimator);
        mNormaltoFullSet.start();
        // Size follows the rotation fraction: with mWidth 1080 and mFullWidth 1920, at 45 degrees
        // the width is 1080 + 840 * 0.5 = 1500. Margins stay at the old location so only the
        // translation moves the view.
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (Float) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.width = (int) (mWidth + (mFullWidth - mWidth) * rotation / 90f);
                params.height = (int) (mHeight + (mFullHeight - mHeight) * rotation / 90f);
                params.topMargin = mNormallocation[1];
                params.leftMargin = mNormallocation[0];
                mVideoView.setLayoutParams(params);
                // setSystemBarsVisibility does nothing on API 18, so there the status bar is
                // hidden with FLAG_FULLSCREEN once the rotation passes 20 degrees.
                if (rotation > 20f && Build.VERSION.SDK_INT == 18 && !statusBarHide) {
                    ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    statusBarHide = true;
                }
            }
        });
        // Cancel only clears the running flag, leaving mIsFullScreen as toggleScreen set it; the
        // end listener also registers for the back key, so back leaves full screen.
        mNormaltoFullSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationRunning = false;
                mVideoView.requestLayout();
                mIsFullScreen = true;
                if (mKeyBackController != null) {
                    mKeyBackController.registerBackKeyListener(LazLivePlayerController.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Relies on mWidth, mHeight, mIndex and mNormallocation saved by toFullScreen; the same guards
     * apply, including the scenarioType check.
     */
    private void toNormalScreen() {
        if (mVideoView.getParent() == null || !(mContext instanceof Activity) || mAnimationRunning) {
            return;
        }
        TaoLiveVideoViewConfig config = mVideoView.getConfig();
        if (config == null || config.scenarioType == 1) {
            return;
        }

        mAnimationRunning = true;
        if (rootView == null) {
            rootView = (ViewGroup) mVideoView.getParent();
        }
        if (mFullHeight == 0) {
            mFullHeight = getRealWidthInPx(mContext);
        }
        mFullWidth = getVideoWidthInLandscape((Activity) mContext);
        if (mDecorView == null) {
            mDecorView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
        }
        setSystemBarsVisibility(mDecorView, true);
        // On API 18 this clears the FLAG_FULLSCREEN set during the full-screen animation, plus
        // FLAG_LAYOUT_NO_LIMITS.
        if (Build.VERSION.SDK_INT == 18) {
            WindowManager.LayoutParams attributes = ((Activity) mContext).getWindow().getAttributes();
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) mContext).getWindow().setAttributes(attributes);
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // With CENTER gravity the shrunk view is centered on the screen, so these shifts move it
        // back to its old location. Example: screen 1080x1920, view 1080x600 at (0,300): X = 0 and
        // Y = -(1920 - 600) / 2 + 300 = -360, putting its top at 660 - 360 = 300.
        int translateX = -(mFullHeight - mWidth) / 2 + mNormallocation[0];
        int translateY = -(mFullWidth - mHeight) / 2 + mNormallocation[1];
        // Below API 18 the vertical shift is reduced by half the status bar height.
        if (Build.VERSION.SDK_INT < 18) {
            translateY -= getStatusBarHeight(mContext) / 2;
        }
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mVideoView, "translationX", translateX);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mVideoView, "translationY", translateY);
        mFulltoNormalSet = new AnimatorSet();
        // With a single value the animator starts from the view's current rotation, 90 after full
        // screen, and ends at 0.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(mVideoView, "rotation", 0f);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (Float) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The same interpolation as the full-screen path, now shrinking from full size
                // back to mWidth by mHeight as rotation falls to 0; margins are dropped for CENTER
                // gravity.
                params.width = (int) (mWidth + (mFullWidth - mWidth) * rotation / 90f);
                params.height = (int) (mHeight + (mFullHeight - mHeight) * rotation / 90f);
                params.gravity = Gravity.CENTER;
                mVideoView.setLayoutParams(params);
            }
        });
        mFulltoNormalSet.setDuration(300);
        mFulltoNormalSet.play(rotationAnimator);
        mFulltoNormalSet.play(translationXAnimator);
        mFulltoNormalSet.play(translationYAnimator);
        mFulltoNormalSet.start();
        mFulltoNormalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancel leaves the view on the decor view; only a finished animation reparents it
                // and resets mIsFullScreen.
                mAnimationRunning = false;
                // Fallback when no params were captured: centered FrameLayout params of the
                // pre-full-screen size.
                if (mLayoutParams == null) {
                    mLayoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
                    ((FrameLayout.LayoutParams) mLayoutParams).gravity = Gravity.CENTER;
                }
                // put the video view back into its original parent
                mDecorView.removeView(mVideoView);
                // Reinserting at mIndex restores the child order of the original parent; the saved
                // translations then replace the offsets left by the animation.
                rootView.addView(mVideoView, mIndex, mLayoutParams);
                mVideoView.setTranslationX(translationX);
                mVideoView.setTranslationY(translationY);
                mVideoView.requestLayout();
                mIsFullScreen = false;
                if (mKeyBackController != null) {
                    mKeyBackController.unregisterBackKeyListener(LazLivePlayerController.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Runs on every timer tick; it refreshes the views only when no drag is in progress and the
     * position changed, but it always reposts itself while the handler exists.
     */
    private void updateSeekBarProgress() {
        if (mControllerHolder == null || mVideoView == null || mHandler == null) {
            return;
        }

        int currentPosition = mVideoView.getCurrentPosition();
        if (mIsSeekBarOnChange == false && currentPosition != newPosition) {
            newPosition = currentPosition;
            int duration = mVideoView.getDuration();

            int secondaryProgress = 0;
            int progress = 0;
            if (duration > 0) {
                // Example: 30000 ms of 120000 gives ceil(0.25 * 1000) = 250; with 0 or negative
                // duration both progress values stay 0.
                progress = (int) Math.ceil(1.0f * currentPosition / duration * 1000);
                secondaryProgress = mVideoView.getBufferPercentage();
            }

            if (mControllerHolder.totalTimeView != null) {
                mControllerHolder.totalTimeView.setText(stringForTime(duration));
            }

            if (mControllerHolder.currentTimeView != null) {
                mControllerHolder.currentTimeView.setText(stringForTime(currentPosition));
            }

            if (mControllerHolder.seekBar != null) {
                mControllerHolder.seekBar.setProgress(progress);
                // The buffer percentage is 0..100, so it is scaled by 10 to the seek bar's 0..1000
                // range.
                mControllerHolder.seekBar.setSecondaryProgress(secondaryProgress * 10);
            }
            // The listener receives the position in ms, and only on ticks where it changed.
            if (mPlayProgressListener != null) {
                mPlayProgressListener.onPlayProgress(currentPosition);
            }
        }

        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR_PROGRESS, UPDATE_PROGRESS_TIME);
    }

    /**
     * new Handler(this) binds to the calling thread's Looper, so the refresh loop runs on that
     * thread; an existing handler means the loop is already running.
     */
    private void watchTimer() {
        if (mHandler == null) {
            mHandler = new Handler(this);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEKBAR_PROGRESS, UPDATE_PROGRESS_TIME);
        }
    }

    /**
     * Re-adds the default controller view only if it was removed earlier, using the same bottom
     * layout as setDefaultControllerHolder.
     */
    public void addControllerView() {
        if (mIsDefaultController && mDefaultControllerView != null && mDefaultControllerView.getParent() == null) {
            hostView.addView(mDefaultControllerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * Stops the timer first so no refresh runs against a released controller, then unregisters
     * every listener the constructor added.
     */
    public void destroy() {
        stopTimer();
        mVideoView.unregisterOnCompletionListener(this);
        mVideoView.unregisterOnErrorListener(this);
        mVideoView.unregisterOnPreparedListener(this);
        mVideoView.unregisterOnStartListener(this);
        mVideoView.unregisterOnPauseListener(this);
        if (mKeyBackController != null) {
            mKeyBackController.unregisterBackKeyListener(this);
            mKeyBackController = null;
        }

        // A default view was added here and is removed; a caller-supplied controller layout is
        // only hidden.
        if (mControllerHolder != null) {
            if (mIsDefaultController && mDefaultControllerView != null) {
                hostView.removeView(mDefaultControllerView);
            } else {
                hideController();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handler.Callback returning false lets the Handler's own handleMessage run after this
        // one.
        if (msg.what == MSG_UPDATE_SEEKBAR_PROGRESS) {
            updateSeekBarProgress();
        }
        return false;
    }

    public void hideController() {
        if (mControllerHolder != null && mControllerHolder.controllerLayout != null) {
            mControllerHolder.controllerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Visible means a holder is set and its controller layout is VISIBLE; a missing layout counts
     * as not visible.
     */
    public boolean isVisible() {
        if (mControllerHolder == null) {
            return false;
        }

        if (mControllerHolder.controllerLayout != null && mControllerHolder.controllerLayout.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * Consumes the back key only in full screen, where toggleScreen(false) takes the
     * return-to-normal path.
     */
    @Override
    public boolean onBackKeyDown(KeyEvent event) {
        if (mIsFullScreen) {
            toggleScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Completion and error both return the bar to its initial state and stop the timer.
        resetViewState();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        resetViewState();
        return false;
    }

    /**
     * The icon change is posted to the UI thread and happens only when the context is an Activity;
     * stopTimer runs on the calling thread.
     */
    @Override
    public void onPause(IMediaPlayer mp) {
        if (mControllerHolder != null) {
            if (mControllerHolder.playButton != null && mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mControllerHolder.playButton.setImageResource(mControllerHolder.startIcon);
                    }
                });
            }
            stopTimer();
        }
    }

    /**
     * Resets the bar, then shows the total time once the duration is known; a negative duration
     * leaves the total text unchanged.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mControllerHolder == null) {
            return;
        }

        resetViewState();
        int totalTime = mVideoView.getDuration();
        if (totalTime >= 0) {
            if (mControllerHolder.totalTimeView != null) {
                mControllerHolder.totalTimeView.setText(stringForTime(totalTime));
            }
        }
    }

    /**
     * Only user drags count: this computes the target position and shows it, but seeking waits
     * until the drag ends. Example: duration 200000 ms at progress 375 gives 75000 ms, shown as
     * "01:15".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mIsSeekBarOnChange = true;
            newPosition = (int) (mVideoView.getDuration() * (progress / 1000f));
            if (mControllerHolder.currentTimeView != null) {
                mControllerHolder.currentTimeView.setText(stringForTime(newPosition));
            }
        }
    }

    @Override
    public void onStart(IMediaPlayer mp) {
        if (mControllerHolder != null) {
            if (mControllerHolder.playButton != null && mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mControllerHolder.playButton.setImageResource(mControllerHolder.pauseIcon);
                    }
                });
            }

            watchTimer();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Dropping the thumb at or past the end is treated as completion and releases the player;
     * otherwise it seeks. With 0 or negative duration it always seeks.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = mVideoView.getDuration();

        if (duration > 0 && newPosition >= duration) {
            mVideoView.onCompletion();
            mVideoView.release();
        } else {
            mVideoView.seekTo(newPosition);
        }
        // Clearing the flag lets timer ticks update the seek bar again.
        mIsSeekBarOnChange = false;
    }

    /**
     * Syncs the play and full-screen icons with the current player and screen state without
     * changing visibility.
     */
    public void refreshController(){
        if(mControllerHolder!=null){
            if (mVideoView.isPlaying()) {
                if(mControllerHolder.playButton!=null){
                    mControllerHolder.playButton.setImageResource(mControllerHolder.pauseIcon);
                }
            } else {
                if(mControllerHolder.playButton!=null){
                    mControllerHolder.playButton.setImageResource(mControllerHolder.startIcon);
                }
            }

            if (mIsFullScreen) {
                if(mControllerHolder.fullScreenButton != null) {
                    mControllerHolder.fullScreenButton.setImageResource(mControllerHolder.exitFullScreenIcon);
                }
            } else {
                if(mControllerHolder.fullScreenButton != null) {
                    mControllerHolder.fullScreenButton.setImageResource(mControllerHolder.fullScreenIcon);
                }
            }
        }
    }

    /**
     * Only the inflated default view is removed; caller-supplied views are left alone.
     */
    public void removeControllerView() {
        if (hostView != null && mIsDefaultController && mDefaultControllerView != null) {
            hostView.removeView(mDefaultControllerView);
        }
    }

    /**
     * Stops the timer and zeroes position, seek bar and current time; the total-time text is kept.
     */
    public void resetViewState() {
        if (mControllerHolder == null) {
            return;
        }

        stopTimer();
        newPosition = 0;

        if (mControllerHolder.playButton != null) {
            mControllerHolder.playButton.setImageResource(mControllerHolder.startIcon);
        }

        if (mControllerHolder.currentTimeView != null) {
            mControllerHolder.currentTimeView.setText(stringForTime(0));
        }

        if (mControllerHolder.seekBar != null) {
            mControllerHolder.seekBar.setProgress(0);
            mControllerHolder.seekBar.setSecondaryProgress(0);
        }
    }

    /**
     * A null holder is ignored; a new one replaces any default view, which is removed from
     * hostView first.
     */
    public void setControllerHolder(ControllerViewHolder holder) {
        if (holder != null) {
            removeControllerView();
            mControllerHolder = holder;
            mIsDefaultController = false;
            init();
        }
    }

    /**
     * Runs once; later calls return until a custom holder clears mIsDefaultController. The layout
     * must contain the controller layout id, since it is used below without a null check.
     */
    public void setDefaultControllerHolder() {
        if (mIsDefaultController) {
            return;
        }

        mDefaultControllerView = LayoutInflater.from(mContext.getApplicationContext()).inflate(AvsdkResources.LayoutIds.avsdk_video_bottom_controller, null, false);
        // The outer inflated view is not clickable, so touches outside the bar reach the views
        // beneath.
        mDefaultControllerView.setClickable(false);
        mControllerHolder = new ControllerViewHolder();
        mControllerHolder.controllerLayout = mDefaultControllerView.findViewById(AvsdkResources.ViewIds.video_controller_layout);

        //To prevent the click from penetrating down
        View controllerView = mControllerHolder.controllerLayout;
        controllerView.setClickable(true);
        mControllerHolder.playLayout = mDefaultControllerView.findViewById(AvsdkResources.ViewIds.video_controller_play_layout);
        mControllerHolder.playButton = (ImageView) mDefaultControllerView.findViewById(AvsdkResources.ViewIds.video_controller_play_btn);
        mControllerHolder.currentTimeView = (TextView) mDefaultControllerView.findViewById(AvsdkResources.ViewIds.video_controller_current_time);
        mControllerHolder.totalTimeView = (TextView) mDefaultControllerView.findViewById(AvsdkResources.ViewIds.video_controller_total_time);
        mControllerHolder.seekBar = (SeekBar) mDefaultControllerView.findViewById(AvsdkResources.ViewIds.video_controller_seekBar);
        mControllerHolder.fullScreenButton = (ImageView) mDefaultControllerView.findViewById(AvsdkResources.ViewIds.video_controller_fullscreen);

        // The default drawables used by init, refreshController and toggleScreen to swap icons.
        mControllerHolder.pauseIcon = AvsdkResources.DrawableIds.avsdk_video_btn_pause;
        mControllerHolder.startIcon = AvsdkResources.DrawableIds.avsdk_video_btn_start;
        mControllerHolder.fullScreenIcon = AvsdkResources.DrawableIds.avsdk_video_fullscreen;
        mControllerHolder.exitFullScreenIcon = AvsdkResources.DrawableIds.avsdk_video_unfullscreen;

        hostView.addView(mDefaultControllerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mIsDefaultController = true;

        init();
    }

    /**
     * Only sets the flag; no animation runs and no icon changes.
     */
    public void setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
    }

    public void setPlayProgressListener(PlayProgressListener listener) {
        mPlayProgressListener = listener;
    }

    public void setToggleScreenListener(ToggleScreenListener listener) {
        mToggleScreenListener = listener;
    }

    public void showController() {
        if (mControllerHolder != null && mControllerHolder.controllerLayout != null) {
            mControllerHolder.controllerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag and icon change first in both directions. With forbitCallBack true only that state
     * changes; otherwise a listener returning true handles the switch itself and the built-in
     * animation is skipped.
     */
    public void toggleScreen(boolean forbitCallBack) {
        if(mControllerHolder == null ){
            return;
        }

        if (mIsFullScreen) {
            mIsFullScreen = false;
            if (mControllerHolder.fullScreenButton != null) {
                mControllerHolder.fullScreenButton.setImageResource(mControllerHolder.fullScreenIcon);
            }
            if (!forbitCallBack) {
                if (mToggleScreenListener == null || !mToggleScreenListener.toNormalScreen()) {
                    toNormalScreen();
                }
            }
        } else {
            mIsFullScreen = true;
            if (mControllerHolder.fullScreenButton != null) {
                mControllerHolder.fullScreenButton.setImageResource(mControllerHolder.exitFullScreenIcon);
            }
            if (!forbitCallBack) {
                if (mToggleScreenListener == null || !mToggleScreenListener.toFullScreen()) {
                    toFullScreen();
                }
            }
        }
    }

    /**
     * Makes the controller layout visible and stores the mode; unknown values do nothing more.
     * Only the default controller also gets its background set or cleared.
     */
    public void showController(int showType) {
        if (mControllerHolder == null) {
            return;
        }
        if (mControllerHolder.controllerLayout != null) {
            mControllerHolder.controllerLayout.setVisibility(View.VISIBLE);
        }

        mShowType = showType;
        switch (showType) {
            case SHOW_ALL:
                if (mControllerHolder.playLayout != null) {
                    mControllerHolder.playLayout.setVisibility(View.VISIBLE);
                }
                if (mControllerHolder.fullScreenButton != null) {
                    mControllerHolder.fullScreenButton.setVisibility(View.VISIBLE);
                }
                if (mIsDefaultController) {
                    View view = mControllerHolder.controllerLayout;
                    if (view != null) {
                        view.setBackgroundResource(AvsdkResources.DrawableIds.avsdk_video_play_bg);
                    }
                }
                break;
            case SHOW_PLAY_CONTROLLER:
                if (mControllerHolder.playLayout != null) {
                    mControllerHolder.playLayout.setVisibility(View.VISIBLE);
                }
                if (mControllerHolder.fullScreenButton != null) {
                    mControllerHolder.fullScreenButton.setVisibility(View.GONE);
                }
                if (mIsDefaultController) {
                    View view = mControllerHolder.controllerLayout;
                    if (view != null) {
                        view.setBackgroundResource(AvsdkResources.DrawableIds.avsdk_video_play_bg);
                    }
                }
                break;
            case SHOW_FULL_SCREEN_BTN:
                if (mControllerHolder.playLayout != null) {
                    mControllerHolder.playLayout.setVisibility(View.INVISIBLE);
                }
                if (mControllerHolder.fullScreenButton != null) {
                    mControllerHolder.fullScreenButton.setVisibility(View.VISIBLE);
                }
                if (mIsDefaultController) {
                    View view = mControllerHolder.controllerLayout;
                    if (view != null) {
                        view.setBackgroundResource(0);
                    }
                }
                break;
            case SHOW_NONE:
                if (mControllerHolder.playLayout != null) {
                    mControllerHolder.playLayout.setVisibility(View.INVISIBLE);
                }
                if (mControllerHolder.fullScreenButton != null) {
                    mControllerHolder.fullScreenButton.setVisibility(View.GONE);
                }
                if (mIsDefaultController) {
                    View view = mControllerHolder.controllerLayout;
                    if (view != null) {
                        view.setBackgroundResource(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the playback position in ms from timer ticks where it changed and no drag was in
     * progress.
     */
    public interface PlayProgressListener {
        public void onPlayProgress(int currentTime);
    }

    /**
     * Each method returns true to take over the screen switch, or false so the built-in rotation
     * animation runs.
     */
    public interface ToggleScreenListener {
        public boolean toFullScreen();

        public boolean toNormalScreen();
    }
}
