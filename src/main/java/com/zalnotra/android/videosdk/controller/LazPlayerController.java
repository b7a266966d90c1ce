/*
 * Drives the on-screen controls of a LazVideoView. It listens to the inner player's prepare,
 * start, pause, info, completion and error callbacks and keeps one playing state plus a tapped or
 * untapped display mode, and handleUpdateUI redraws the controller views from those two values.
 * Redraws, the one-second progress poll and the three-second auto-hide all run as what-codes on
 * one Handler, which destroy cancels and drops. A holder must be installed through
 * setControllerHolder or setDefaultControllerHolder, since init wires its buttons and starts the
 * timers. Full-screen and float-window modes both move the video view into the window's decor view
 * and share the saved index, translations and decor view used to put it back.
 */
package com.zalnotra.android.videosdk.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zalnotra.android.videosdk.R;
import com.zalnotra.android.videosdk.holder.ControllerHolder;
import com.zalnotra.android.videosdk.holder.DefaultControllerHolder;
import com.zalnotra.android.videosdk.params.LazVideoViewParams;
import com.zalnotra.android.videosdk.utils.LazDeviceUtil;
import com.zalnotra.android.videosdk.utils.UiUtils;
import com.zalnotra.android.videosdk.widget.LazVideoView;
import com.taobao.taobaoavsdk.widget.extra.KeyBackController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements every callback itself, so this one instance is registered with the inner player, the
 * back-key controller, the seek bar, the Handler and the LazVideoView, and all of them act on the
 * same fields.
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class LazPlayerController
        implements SeekBar.OnSeekBarChangeListener,
        Handler.Callback,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener,
        TaoLiveVideoView.OnStartListener,
        TaoLiveVideoView.OnPauseListener,
        IMediaPlayer.OnInfoListener,
        KeyBackController.OnBackKeyListener,
        LazVideoView.VideoPrepareListener {

    /**
     * TAPPED shows the full top and bottom bars; UNTAPPED leaves at most the thin bottom progress
     * bar.
     */
    public static final int
            MODE_TAPPED = 1, MODE_UNTAPPED = 2;
    /**
     * Handler what-codes; refreshUI and resetUntap remove a pending message of their code before
     * posting, so repeated calls restart the delay instead of stacking.
     */
    public static final int
            MSG_UPDATE_SEEKBAR_PROGRESS = 1,
            MSG_VIDEOVIEW_UNTAP = 2,
            MSG_VIDEOVIEW_UPDATEUI = 3;
    /**
     * Milliseconds between progress polls; updateSeekBarProgress reposts itself with this delay.
     */
    public static final int UPDATE_PROGRESS_TIME = 1 * 1000; //进度条定时更新时间1s
    /**
     * Values held in mPlayingState; 1 to 7 also serve as indexes into STATES.
     */
    public static final int
            STATE_LOADING = 1,
            STATE_PLAYING = 2,
            STATE_PAUSED = 3,
            STATE_STOPPED = 4,
            STATE_ERROR = 5,
            STATE_INIT = 6,
            STATE_PREPARING = 7;

    private static final String TAG = "LazPlayerController";
    /**
     * Names indexed by state value; slot 0 is empty because no state uses 0.
     */
    private static final String[] STATES = {
            "", "STATE_LOADING", "STATE_PLAYING", "STATE_PAUSED",
            "STATE_STOPPED", "STATE_ERROR", "STATE_INIT", "STATE_PREPARING"
    };
    /**
     * Set by the prepare methods and cleared when an animation ends or is cancelled; while set,
     * further screen switches are refused and the back key is swallowed.
     */
    private boolean mAnimationRunning;
    private ControllerHolder mControllerHolder;
    /**
     * When this and mRefreshUiListener are both set, init and handleUpdateUI hand all drawing to
     * the listener and skip the built-in controls.
     */
    @Deprecated
    private ControllerHolder mExtraControllerHolder;
    /**
     * Translation of the video view saved before it leaves its parent for full screen or the float
     * window, reapplied when it goes back.
     */
    private float translationY;
    private float translationX;
    private OnErrorListener mErrorListener;
    private RelativeLayout windowLayout;
    /**
     * Parent held before the float window; exitFloatMode reinserts the view here.
     */
    private ViewGroup mParentView;
    private int mHeight;
    private int mWidth;
    /**
     * Child index in the saved parent, written by both prepareFullScreen and enterFloatMode and
     * read when the view is reinserted.
     */
    private int mIndex;
    /**
     * Parent saved by prepareFullScreen; the normal-screen animations put the view back into it.
     */
    private ViewGroup rootView;
    private FrameLayout mDecorView;
    /**
     * Layout params saved by prepareFullScreen; the normal-screen end resets them to mWidth by
     * mHeight and applies them again.
     */
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private KeyBackController mKeyBackController;
    private TapListener mTapListener;
    private ToggleScreenListener mToggleScreenListener;
    private PlayProgressListener mPlayProgressListener;
    private OnSeekListener mSeekListener;
    private OnRefreshUiListener mRefreshUiListener;
    private ScreenListener mScreenListener;
    private OnStateChangedListener onStateChangedListener;
    private AnimatorSet mNormalToFullSet;
    private View mDefaultControllerView;
    private Context mContext;
    /**
     * Computed once from the real screen width and kept; in the rotated path the view's height
     * grows to this value and, turned 90 degrees, spans the screen width.
     */
    private int mFullHeight;
    private LazVideoView mLazVideoView;
    private TaoLiveVideoView mTaoVideoView;
    /**
     * True while the user drags the seek bar; the progress poll then leaves the bars and time
     * labels alone so the preview time and thumb are not overwritten.
     */
    private boolean mIsSeekBarOnChange = false;
    private AnimatorSet mFullScreenToNormalSet;
    /**
     * Created lazily by watchTimer and set to null by destroy; removeMsg and sendMsgDelay do
     * nothing while it is null.
     */
    private Handler mHandler;
    private boolean mIsDefaultController = false;
    private boolean mIsFullScreen = false;
    /**
     * Position in ms to seek to: follows the polled position and, during a drag, the dragged one.
     */
    private int newPosition = 0;
    private BroadcastReceiver mNetworkReceiver;
    private int mFullWidth;
    /**
     * Window coordinates (x, y) of the inner video view before full screen; start margins of the
     * grow animation and end margins of the shrink.
     */
    private int[] mNormalLocation = new int[2];
    private int mDisplayMode = MODE_UNTAPPED;
    private int mPlayingState = STATE_INIT;
    private int mNormalResId = R.drawable.vs_exit_full_screen, mFullscreenResId =
            R.drawable.vs_enter_full_screen;
    private boolean showProgressBar = true;
    private boolean mEnableTap = true;
    private boolean mShowTop = true;
    private boolean mIsBuffering = false;
    private boolean statusBarHide;
    private ViewGroup.LayoutParams mExternalLayoutParams;
    /**
     * Type of the last connected network, or -1 until a connected broadcast arrives; only written
     * while connected.
     */
    private int mLastNetworkType = -1;
    /**
     * Whether the previous connectivity broadcast reported a connection.
     */
    private boolean mNetworkConnected = false;
    private boolean mIsFloatMode = false;
    /**
     * Remembers that full screen was entered rotated, so leaving it undoes the rotation even when
     * rotate is false.
     */
    private boolean mFullScreenRotated = false;
    private LazUserActionListener mVideoActionListener;

    /**
     * Same as the three-argument form with playback not marked paused.
     */
    public LazPlayerController(final Context context, @NonNull LazVideoView videoView) {
        this(context, videoView, false);
    }

    /**
     * Registers this controller with the inner player and the LazVideoView; the back-key hook and
     * connectivity receiver are set up only for an Activity context. With isPaused true the state
     * starts as PAUSED, which onParamInitBegin, onParamInitEnd and onVideoStart then leave
     * unchanged.
     */
    public LazPlayerController(final Context context, @NonNull LazVideoView videoView,
                               boolean isPaused) {
        toString();
        mContext = context;
        mLazVideoView = videoView;
        mTaoVideoView = videoView.getVideoView();
        mTaoVideoView.registerOnCompletionListener(this);
        mTaoVideoView.registerOnErrorListener(this);
        mTaoVideoView.registerOnPreparedListener(this);
        mTaoVideoView.registerOnStartListener(this);
        mTaoVideoView.registerOnPauseListener(this);
        mTaoVideoView.registerOnInfoListener(this);
        // Through this listener the LazVideoView reports onParamInitBegin, onParamInitEnd and
        // onVideoStart.
        mLazVideoView.setVideoListener(this);

        if (mContext instanceof Activity) {
            mKeyBackController = new KeyBackController((Activity) mContext);
            mKeyBackController.registerBackKeyListener(this);
            toString();

            //监听网络状态变化
            mNetworkReceiver = new NetworkBroadcastReceiver();
            // A registration failure is swallowed and the controller then runs without reacting to
            // network changes.
            try {
                mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception e) {
                toString();
                e.toString();
            }
            toString();
        }
        if (isPaused) {
            mPlayingState = STATE_PAUSED;
        }
    }

    @Deprecated
    private void addExtraControllerLayout(ControllerHolder controllerHolder) {
        if (controllerHolder != null) {
            View controllerLayout = controllerHolder.controllerLayout;
            if (controllerLayout != null) {
                mTaoVideoView.addView(controllerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }


    /**
     * 初始化播放器控制部分
     */
    private void init() {
        // Wires the holder's views to this controller, then starts the timers and posts a first
        // redraw. With an extra holder and a refresh listener only initUi runs, and the early
        // return also skips watchTimer, so no Handler exists until onStart creates one.
        toString();
        if (mExtraControllerHolder != null && mRefreshUiListener != null) {
            mRefreshUiListener.initUi(mPlayingState, mDisplayMode);
            return;
        }

        //播放按钮响应事件
        View playOrPause = mControllerHolder.playOrPauseButton;
        if (playOrPause != null) {
            playOrPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action depends on the state: PLAYING pauses, PAUSED resumes, ERROR or
                    // STOPPED rebuilds playback, INIT starts; LOADING and PREPARING only redraw.
                    if (mPlayingState == STATE_PLAYING) {
                        mLazVideoView.pause();
                        if (null != mVideoActionListener) {
                            mVideoActionListener.onPlayPauseClick(false);
                        }
                    } else if (mPlayingState == STATE_PAUSED) {
                        mLazVideoView.start();
                        if (null != mVideoActionListener) {
                            mVideoActionListener.onPlayPauseClick(true);
                        }
                    } else if (mPlayingState == STATE_ERROR || mPlayingState == STATE_STOPPED) {
                        // Params are read before release so the same source can be set again after
                        // the 200 ms delay.
                        LazVideoViewParams params = mLazVideoView.getParams();
                        mLazVideoView.release(false);
                        ((View) mLazVideoView).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLazVideoView.setVideoParams(params);
                                mLazVideoView.start();
                            }
                        }, 200);
                        // Shows PREPARING at once so the controls hide while the restart is
                        // pending.
                        updateState(STATE_PREPARING);
                    } else if (mPlayingState == STATE_INIT) {
                        mLazVideoView.start();
                    }

                    // Any click redraws and restarts the three-second hide timer.
                    refreshUI();
                    resetUntap();
                }
            });
            //根据视频播放器的状态设置按钮的图标样式
            if (mLazVideoView.isPlaying()) {
                mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.pauseResId);
            } else {
                mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
            }
        }
        //横、竖屏切换按钮响应事件
        View toggleScreenButton = mControllerHolder.toggleScreenButton;
        if (toggleScreenButton != null) {
            // Toggles without rotation, so full screen here only grows the view unless it was
            // entered rotated.
            toggleScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleScreen(false, false);
                }
            });
        }
        if (mEnableTap) {
            //注册通用点击事件，显示/隐藏播放控制：针对视频播放器
            ((View) mLazVideoView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while hidden shows the controls and arms the auto-hide; a tap while
                    // shown cancels the pending hide and hides them.
                    if (mDisplayMode == LazPlayerController.MODE_UNTAPPED) {
                        mDisplayMode = LazPlayerController.MODE_TAPPED;
                        resetUntap();
                    } else {
                        removeMsg(MSG_VIDEOVIEW_UNTAP);
                        mDisplayMode = LazPlayerController.MODE_UNTAPPED;
                    }
                    refreshUI();
                    if (mTapListener != null) {
                        mTapListener.onAfterTap();
                    }
                }
            });
        }
        //播放进度条设定
        SeekBar seekBar = mControllerHolder.seekBar;
        // Both bars use a 0 to 1000 scale; updateSeekBarProgress maps the position into per-mille
        // of the duration.
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            mControllerHolder.seekBar.setMax(1000);
        }
        if (mControllerHolder.progressBarBottom != null) {
            mControllerHolder.progressBarBottom.setMax(1000);
        }
        //当前播放位置时间
        TextView current = mControllerHolder.currentTimeTv;
        if (current != null) {
            current.setText(mContext.getString(R.string.video_defaulttime));
        }
        //总时长
        TextView total = mControllerHolder.totalTimeTv;
        if (total != null) {
            total.setText(mContext.getString(R.string.video_defaulttime));
        }
        //声音关闭按钮事件
        View mutedButton = mControllerHolder.mute;
        if (mutedButton != null) {
            mutedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is read before flipping so the listener receives the new value.
                    boolean isMuted = mLazVideoView.isMute();
                    mLazVideoView.setMute(!isMuted);
                    refreshUI();
                    resetUntap();
                    if (null != mVideoActionListener) {
                        mVideoActionListener.onMuteClick(!isMuted);
                    }
                }
            });
        }
        //退出全屏
        View back = mControllerHolder.back;
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In full screen this returns to normal size; otherwise it finishes the host,
                    // and a context that is not an Activity ends in the empty catch.
                    if (mIsFullScreen) {
                        toggleScreen(false, false);
                        if (null != mVideoActionListener) {
                            mVideoActionListener.onBackButtonClick();
                        }
                    } else {
                        try {
                            ((Activity) mContext).finish();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        }

        mLazVideoView.setFocusListener(new LazVideoView.FocusListener() {
            @Override
            public void handleFocus(boolean hasFocus) {
                // Hides the system bars again whenever the view regains focus while full screen.
                if (hasFocus && isFullScreen()) {
                    UiUtils.setSystemBarsVisibility(mDecorView, false);
                }
            }
        });

        //开始计时更新播放进度条
        watchTimer();

        //初始化UI状态
        refreshUI();
    }

    /**
     * 判断顶部控制条是否显示，由接口传入，默认显示
     */
    private boolean isTopIconShow() {
        return mShowTop;
    }

    /**
     * 准备全屏
     */
    private boolean prepareFullScreen() {
        statusBarHide = false;
        // Refuses when the view is detached, the context is not an Activity or an animation runs;
        // the caller then starts no animation.
        if (((View) mLazVideoView).getParent() == null || !(mContext instanceof Activity) || mAnimationRunning) {
            return false;
        }
        TaoLiveVideoViewConfig config = mTaoVideoView.getConfig();
        // A missing config or scenario type 1 also blocks full screen.
        if (config == null || config.scenarioType == 1) {
            return false;
        }
        // Locks out other switches until an animation listener clears the flag.
        mAnimationRunning = true;
        // Saves parent, index, layout params, window location and translation so the normal-screen
        // animation can restore the view exactly.
        rootView = (ViewGroup) ((View) mLazVideoView).getParent();
        mIndex = rootView.indexOfChild(mLazVideoView);
        mLayoutParams = (ViewGroup.MarginLayoutParams) ((View) mLazVideoView).getLayoutParams();
        mNormalLocation = new int[2];
        mTaoVideoView.getLocationInWindow(mNormalLocation);
        translationX = ((View) mLazVideoView).getTranslationX();
        translationY = ((View) mLazVideoView).getTranslationY();
        if (mDecorView == null) {
            mDecorView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
        }
        UiUtils.setSystemBarsVisibility(mDecorView, false);
        // mFullHeight is computed only the first time and kept; mFullWidth is recomputed on every
        // switch.
        mFullHeight = mFullHeight == 0 ? UiUtils.getRealWidthInPx(mContext) : mFullHeight;
        mFullWidth = UiUtils.getVideoWidthInLandscape((Activity) mContext);
        mWidth = ((View) mLazVideoView).getWidth();
        mHeight = ((View) mLazVideoView).getHeight();
        // Moves the view into the decor view at the inner view's window position and current size,
        // so it stays in place until the animation grows it; skipped when it already sits there.
        if (((View) mLazVideoView).getParent() != mDecorView) {
            rootView.removeView(mLazVideoView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight);
            lp.gravity = Gravity.NO_GRAVITY;
            lp.topMargin = mNormalLocation[1];
            lp.leftMargin = mNormalLocation[0];
            mDecorView.removeView(mLazVideoView);
            mDecorView.addView(mLazVideoView, lp);
        }
        return true;
    }

    /**
     * 准备正常屏，和全屏相反
     */
    private boolean prepareNormalScreen() {
        // Same guards as prepareFullScreen; on success it locks further switches and shows the
        // system bars before the shrink starts.
        if (((View) mLazVideoView).getParent() == null || !(mContext instanceof Activity) || mAnimationRunning) {
            return false;
        }
        TaoLiveVideoViewConfig config = mTaoVideoView.getConfig();
        if (config == null || config.scenarioType == 1) {
            return false;
        }

        mAnimationRunning = true;
        mFullHeight = mFullHeight == 0 ? UiUtils.getRealWidthInPx(mContext) : mFullHeight;
        mFullWidth = UiUtils.getVideoWidthInLandscape((Activity) mContext);
        if (mDecorView == null) {
            mDecorView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
        }
        UiUtils.setSystemBarsVisibility(mDecorView, true);
        return true;
    }

    /**
     * 发送handler，通知更新UI
     */
    private void refreshUI() {
        // A zero delay still posts through the Handler, so the redraw runs after the current
        // callback returns, on the Handler's looper.
        refreshUI(0); //立即执行
    }

    private void refreshUI(long delayMillis) {
        // Dropping the pending redraw first makes a burst of state changes produce one
        // handleUpdateUI call.
        removeMsg(MSG_VIDEOVIEW_UPDATEUI);
        sendMsgDelay(MSG_VIDEOVIEW_UPDATEUI, delayMillis);
    }

    @Deprecated
    private void removeExtraControllerLayout(ControllerHolder controllerHolder) {
        // Detaches the holder's layout from the inner video view; a null holder or layout removes
        // nothing.
        if (controllerHolder != null) {
            View controllerLayout = controllerHolder.controllerLayout;
            if (controllerLayout != null) {
                mTaoVideoView.removeView(controllerLayout);
            }
        }
    }

    //同步锁，取消handler消息
    private synchronized void removeMsg(int msg) {
        // Both message helpers and destroy synchronize on this controller, so no message is posted
        // while destroy clears the timers and the Handler.
        if (mHandler != null) {
            mHandler.removeMessages(msg);
        }
    }

    //隐藏控制条
    private void resetUntap() {
        // While paused the controls stay up: no new hide is scheduled and an earlier pending one
        // is left as is.
        if (mPlayingState != STATE_PAUSED) {
            removeMsg(MSG_VIDEOVIEW_UNTAP);
            sendMsgDelay(MSG_VIDEOVIEW_UNTAP, 3000); //发送handler，3秒后更新ui，消息类型为MSG_VIDEOVIEW_UNTAP
        }
    }

    //发送定时消息
    private synchronized void sendMsgDelay(int msg, long delayMillis) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(msg, delayMillis);
        }
    }

    //停止计时
    private void stopTimer() {
        // Cancels the progress poll and the auto-hide; a pending redraw stays queued.
        removeMsg(MSG_UPDATE_SEEKBAR_PROGRESS);
        removeMsg(MSG_VIDEOVIEW_UNTAP);
    }

    //时间格式化，格式为hh:MM:ss
    private String stringForTime(int timeMs) {
        // Truncates to whole seconds and adds hours only when nonzero: 3725000 ms gives 01:02:05,
        // 125999 ms gives 02:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Grows the view from its saved window rectangle to the decor view's size over 300 ms, without
     * rotation.
     */
    private void toFullScreen() {
        if (!prepareFullScreen()) {
            return;
        }
        mFullScreenRotated = false;
        //属性动画
        final ValueAnimator translationXAnim = ObjectAnimator.ofFloat(mLazVideoView, "translationX", 0f);
        // The translationX animation to 0 also acts as the clock; its update callback resizes the
        // view from the elapsed time.
        mNormalToFullSet = new AnimatorSet();
        mNormalToFullSet.setDuration(300);
        mNormalToFullSet.play(translationXAnim);
        mNormalToFullSet.start();
        // Read right after start, so t below measures from the animation's beginning.
        final long startTime = translationXAnim.getCurrentPlayTime();
        translationXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long duration = animation.getDuration();
                long currentPlayTime = animation.getCurrentPlayTime();
                // t runs from 0 to 1; with mHeight 608, decor height 1920 and top 300, t = 0.5
                // gives height 1264 and top margin 150.
                float t = (float) (currentPlayTime - startTime) * 1.0f / duration;

                int DecorViewWidth = mDecorView.getWidth();
                int DecorViewHeight = mDecorView.getHeight();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = (int) (mWidth + (DecorViewWidth - mWidth) * t);
                lp.height = (int) (mHeight + (DecorViewHeight - mHeight) * t);
                lp.topMargin = mNormalLocation[1] - (int) (mNormalLocation[1] * t);
                lp.leftMargin = mNormalLocation[0] - (int) (mNormalLocation[0] * t);
                lp.gravity = Gravity.NO_GRAVITY;
                ((View) mLazVideoView).setLayoutParams(lp);
            }
        });
        mNormalToFullSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                toString();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the view fills the decor view with zero margins instead of the fixed
                // size of the last frame.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = 0;
                lp.leftMargin = 0;
                lp.bottomMargin = 0;
                lp.rightMargin = 0;
                lp.gravity = Gravity.NO_GRAVITY;
                ((View) mLazVideoView).setLayoutParams(lp);
                mAnimationRunning = false;
                ((View) mLazVideoView).requestLayout();
                // mIsFullScreen is set again here; toggleScreen already set it before the
                // animation began.
                mIsFullScreen = true;
                if (mScreenListener != null) {
                    mScreenListener.onFullScreenDone();
                }
                toString();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Turns the view 90 degrees and grows it to mFullWidth by mFullHeight over 300 ms while moving
     * it to the screen centre.
     */
    private void toFullScreenWithRotate() {
        if (!prepareFullScreen()) {
            return;
        }
        mFullScreenRotated = true;
        // Moves the view's centre to the centre of an mFullHeight by mFullWidth screen after it is
        // turned about its own centre. Example: mFullHeight 1080, mFullWidth 1920, location (0,
        // 200) give (-420, 220), moving the centre from (960, 740) to (540, 960).
        int translateX = (mFullHeight - mFullWidth) / 2 - mNormalLocation[0];
        int translateY = (mFullWidth - mFullHeight) / 2 - mNormalLocation[1];//旋转后居中
        final ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(mLazVideoView, "translationX", translateX);
        final ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(mLazVideoView, "translationY", translateY);
        final ValueAnimator rotateAnim = ObjectAnimator.ofFloat(mLazVideoView, "rotation", 0.0f, 90f);
        mNormalToFullSet = new AnimatorSet();
        mNormalToFullSet.setDuration(300);
        // Separate play calls with no ordering make the three animations run together over the
        // same 300 ms.
        mNormalToFullSet.play(rotateAnim);
        mNormalToFullSet.play(translateXAnim);
        mNormalToFullSet.play(translateYAnim);
        mNormalToFullSet.start();
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Size follows the angle: at 45 degrees width and height are halfway; the margins
                // stay at the old position and the translation does the centring.
                lp.width = (int) (mWidth + (mFullWidth - mWidth) * rotation / 90f);
                lp.height = (int) (mHeight + (mFullHeight - mHeight) * rotation / 90f);
                lp.topMargin = mNormalLocation[1];
                lp.leftMargin = mNormalLocation[0];
                ((View) mLazVideoView).setLayoutParams(lp);
            }
        });
        mNormalToFullSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlike the plain path, the final explicit size, rotation and translation stay
                // applied.
                mAnimationRunning = false;
                ((View) mLazVideoView).requestLayout();
                mIsFullScreen = true;
                if (mScreenListener != null) {
                    mScreenListener.onFullScreenDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Shrinks the view back to its saved size over 300 ms, then returns it to its old parent.
     */
    private void toNormalScreen() {
        if (!prepareNormalScreen()) {
            return;
        }
        // As in toFullScreen, this animation to 0 drives the resize through its update callback.
        final ValueAnimator translationXAnim = ObjectAnimator.ofFloat(mLazVideoView, "translationX", 0f);
        mFullScreenToNormalSet = new AnimatorSet();
        mFullScreenToNormalSet.setDuration(300);
        mFullScreenToNormalSet.play(translationXAnim);
        mFullScreenToNormalSet.start();
        final long startTime = translationXAnim.getCurrentPlayTime();
        translationXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long duration = animation.getDuration();
                long currentPlayTime = animation.getCurrentPlayTime();
                float t = (float) (currentPlayTime - startTime) * 1.0f / duration;

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Width goes from mFullHeight to mWidth and height from mFullWidth to mHeight
                // while margins grow from 0 to the saved position; at t = 0.5 with mFullHeight
                // 1080 and mWidth 540 the width is 810.
                lp.width = (mFullHeight - (int) ((mFullHeight - mWidth) * t));
                lp.height = (mFullWidth - (int) ((mFullWidth - mHeight) * t));
                lp.topMargin = (int) (mNormalLocation[1] * t);
                lp.leftMargin = (int) (mNormalLocation[0] * t);
                lp.gravity = Gravity.NO_GRAVITY;
                ((View) mLazVideoView).setLayoutParams(lp);
            }
        });
        mFullScreenToNormalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toString();
                mAnimationRunning = false;
                // Restores the saved params at the original size, reinserts the view at its old
                // index (or last when the parent now has fewer children), then restores the saved
                // translations after the animation reset translationX.
                mLayoutParams.width = mWidth;
                mLayoutParams.height = mHeight;
                ((View) mLazVideoView).setLayoutParams(mLayoutParams);
                if (mDecorView != rootView) {
                    mDecorView.removeView(mLazVideoView);
                    if (rootView.getChildCount() > mIndex) {
                        rootView.removeView(mLazVideoView);
                        rootView.addView(mLazVideoView, mIndex);
                    } else {
                        rootView.removeView(mLazVideoView);
                        rootView.addView(mLazVideoView, rootView.getChildCount());
                    }
                }

                ((View) mLazVideoView).setTranslationX(translationX);
                ((View) mLazVideoView).setTranslationY(translationY);
                ((View) mLazVideoView).requestLayout();
                mIsFullScreen = false;
                if (mScreenListener != null) {
                    mScreenListener.onNormalScreenDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void toNormalScreenWithRotate() {
        if (!prepareNormalScreen()) {
            return;
        }
        // Rotation and both translations animate back to 0 together; the size follows the angle,
        // full at 90 degrees and mWidth by mHeight at 0.
        ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(mLazVideoView, "translationX", 0.0f);
        ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(mLazVideoView, "translationY", 0.0f);
        mFullScreenToNormalSet = new AnimatorSet();
        final ValueAnimator rotateAnim = ObjectAnimator.ofFloat(mLazVideoView, "rotation", 0.0f);
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = (int) (mWidth + (mFullWidth - mWidth) * rotation / 90f);
                lp.height = (int) (mHeight + (mFullHeight - mHeight) * rotation / 90f);
                lp.leftMargin = mNormalLocation[0];
                lp.topMargin = mNormalLocation[1];
                ((View) mLazVideoView).setLayoutParams(lp);
            }
        });
        mFullScreenToNormalSet.setDuration(300);
        mFullScreenToNormalSet.play(rotateAnim);
        mFullScreenToNormalSet.play(translateXAnim);
        mFullScreenToNormalSet.play(translateYAnim);
        mFullScreenToNormalSet.start();
        mFullScreenToNormalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same restore as toNormalScreen: saved params and size, old index or last, saved
                // translations.
                mAnimationRunning = false;
                mLayoutParams.width = mWidth;
                mLayoutParams.height = mHeight;
                ((View) mLazVideoView).setLayoutParams(mLayoutParams);
                if (mDecorView != rootView) {
                    mDecorView.removeView(mLazVideoView);
                    if (rootView.getChildCount() > mIndex) {
                        rootView.removeView(mLazVideoView);
                        rootView.addView(mLazVideoView, mIndex);
                    } else {
                        rootView.removeView(mLazVideoView);
                        rootView.addView(mLazVideoView, rootView.getChildCount());
                    }
                }

                ((View) mLazVideoView).setTranslationX(translationX);
                ((View) mLazVideoView).setTranslationY(translationY);
                ((View) mLazVideoView).requestLayout();
                mIsFullScreen = false;
                if (mScreenListener != null) {
                    mScreenListener.onNormalScreenDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    //定时更新播放进度信息，滑动条数值、当前播放位置、总的时长
    private void updateSeekBarProgress() {
        // Returns without reposting when holder, player or Handler is missing, which ends the poll
        // until watchTimer runs again.
        if (mControllerHolder == null || mTaoVideoView == null || mHandler == null) {
            return;
        }

        int position = mTaoVideoView.getCurrentPosition();
        // Any positive position hides the cover image.
        if (position > 0 && mLazVideoView != null) {
            mLazVideoView.showCover(false);
        }
        // Rounds to the nearest whole second: 12499 ms becomes 12000, 12500 becomes 13000.
        position = ((int) (position * 1.0f / 1000 + 0.5f)) * 1000;
        if (!mIsSeekBarOnChange) {
            newPosition = position;
            int seekbarPosition = 0;
            int secondProgress = 0;
            int duration = mTaoVideoView.getDuration();
            if (duration > 0) {
                // Per-mille of the duration rounded up: 12000 of 60000 gives 200; a zero duration
                // leaves both bars at 0.
                seekbarPosition = (int) Math.ceil(position * 1.0f / duration * 1000.0f);
                // mTaoVideoView.getBufferPercentage缓存百分比
                secondProgress = mTaoVideoView.getBufferPercentage();
            }

            //更新总时长
            TextView total = mControllerHolder.totalTimeTv;
            if (total != null) {
                total.setText(stringForTime(duration));
            }
            //更新当前播放位置时间
            TextView current = mControllerHolder.currentTimeTv;
            if (current != null) {
                current.setText(stringForTime(position));
            }
            //更新进度条值
            ProgressBar progressBar = mControllerHolder.seekBar;
            if (progressBar != null) {
                progressBar.setProgress(seekbarPosition);
                // The buffer percentage times 10 fits the 0 to 1000 scale: 45 becomes 450.
                progressBar.setSecondaryProgress(secondProgress * 10); //缓存进度
            }
            ProgressBar progressBarAlwaysVisible = mControllerHolder.progressBarBottom;
            if (progressBarAlwaysVisible != null) {
                progressBarAlwaysVisible.setProgress(seekbarPosition);
                progressBarAlwaysVisible.setSecondaryProgress(secondProgress * 10);
            }
            // Reports the rounded position in ms.
            if (mPlayProgressListener != null) {
                mPlayProgressListener.onPlayProgress(position);
            }
        }
        // Reposts every second, also while the user drags.
        sendMsgDelay(MSG_UPDATE_SEEKBAR_PROGRESS, UPDATE_PROGRESS_TIME);
    }

    //开始计时收听进度
    private void watchTimer() {
        // Creates the Handler on first use, bound to the calling thread's looper, then schedules a
        // poll and a three-second auto-hide; the hide is posted without removing an earlier one.
        if (mHandler == null) {
            mHandler = new Handler(this);
        }
        //发送定时消息
        sendMsgDelay(MSG_UPDATE_SEEKBAR_PROGRESS, UPDATE_PROGRESS_TIME);
        sendMsgDelay(MSG_VIDEOVIEW_UNTAP, 3000);
    }

    /**
     * 销毁清理
     */
    public synchronized void destroy() {
        // Cancels the timers before dropping the Handler, so no queued poll or hide runs
        // afterwards and later posts are ignored.
        toString();
        stopTimer();
        mHandler = null;
        mIsBuffering = false;
        // Unregisters every player callback added in the constructor.
        mTaoVideoView.unregisterOnCompletionListener(this);
        mTaoVideoView.unregisterOnErrorListener(this);
        mTaoVideoView.unregisterOnPreparedListener(this);
        mTaoVideoView.unregisterOnStartListener(this);
        mTaoVideoView.unregisterOnPauseListener(this);
        mTaoVideoView.unregisterOnInfoListener(this);
        mLazVideoView.quit();
        if (mKeyBackController != null) {
            mKeyBackController.unregisterBackKeyListener(this);
            mKeyBackController = null;
            toString();
        }
        // A default controller view is detached from the inner player view; a custom holder's
        // layout is only hidden.
        if (mControllerHolder != null) {
            if (mIsDefaultController) {
                if (mDefaultControllerView != null) {
                    mTaoVideoView.removeView(mDefaultControllerView);
                } else {
                    hideController();
                }
            } else {
                hideController();
            }
        }
        removeExtraControllerLayout(mExtraControllerHolder);
        // unregisterReceiver throws when the receiver was never registered, as with a non-Activity
        // context; the exception is swallowed.
        try {
            //释放网络广播
            mContext.unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
            toString();
            e.toString();
        }
        toString();
    }

    /**
     * 开启、关闭点击屏幕显示、隐藏控制条功能
     *
     * @param isEnableTap
     */
    public void enableTap(boolean isEnableTap) {
        // Enabling makes the view clickable with the same toggle init installs; disabling removes
        // it, cancels the auto-hide and forces the untapped look. The flag also decides bar
        // visibility in tapped mode.
        mEnableTap = isEnableTap;
        if (mEnableTap) {
            ((View) mLazVideoView).setClickable(true);
            ((View) mLazVideoView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDisplayMode == LazPlayerController.MODE_UNTAPPED) {
                        mDisplayMode = LazPlayerController.MODE_TAPPED;
                        resetUntap();
                    } else {
                        removeMsg(MSG_VIDEOVIEW_UNTAP);
                        mDisplayMode = LazPlayerController.MODE_UNTAPPED;
                    }
                    refreshUI();
                    if (mTapListener != null) {
                        mTapListener.onAfterTap();
                    }
                }
            });
        } else {
            ((View) mLazVideoView).setOnClickListener(null);
            ((View) mLazVideoView).setClickable(false);
            removeMsg(MSG_VIDEOVIEW_UNTAP);
            mDisplayMode = LazPlayerController.MODE_UNTAPPED;
            refreshUI();
        }
    }

    /**
     * Moves the video view into a small window laid over the decor view and returns the container
     * now holding it. The window layout is inflated once and reused.
     */
    public View enterFloatMode(int videoWidth, int videoHeight, int topMargin, int rightMargin) {
        toString();
        //悬浮窗口内的内容
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (windowLayout == null) {
            windowLayout = (RelativeLayout) inflater.inflate(R.layout.vs_float_window_player, null);
        }
        windowLayout.setVisibility(View.VISIBLE);
        FrameLayout parentLayout = (FrameLayout) windowLayout.findViewById(R.id.float_layout);
        // Closing puts the view back, pauses playback and shows the full controls.
        windowLayout.findViewById(R.id.video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFloatMode();
                mLazVideoView.pause();
                setDisplayMode(LazPlayerController.MODE_TAPPED);
                if (mVideoActionListener != null) {
                    mVideoActionListener.onFloatWindowClose();
                }
            }
        });
        // Keeps the close button above the video view added to the same layout.
        windowLayout.findViewById(R.id.video_close).bringToFront();
        windowLayout.findViewById(R.id.video_close).requestLayout();

        int width = 0;
        int height = 0;
        // Saves parent, index, params and translation for exitFloatMode; this overwrites the index
        // and translations also used by full screen.
        mParentView = (ViewGroup) ((View) mLazVideoView).getParent();
        mIndex = mParentView.indexOfChild(mLazVideoView);
        mExternalLayoutParams = ((View) mLazVideoView).getLayoutParams();
        translationX = ((View) mLazVideoView).getTranslationX();
        translationY = ((View) mLazVideoView).getTranslationY();

        if (mDecorView == null) {
            mDecorView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
        }
        // Each size gets the padding added on both sides.
        int mFloatPadding = mContext.getResources().getDimensionPixelSize(R.dimen.float_window_padding);
        int mFloatSmallWidth = LazDeviceUtil.dp2px(mContext, 144);
        int mFloatSmallHeight = LazDeviceUtil.dp2px(mContext, 81);
        int mFloatBigWidth = LazDeviceUtil.dp2px(mContext, 100);

        // Square videos get a 100 dp square, landscape ones 144 by 81 dp, portrait ones 81 by 144
        // dp.
        if (videoWidth == videoHeight) {
            width = mFloatBigWidth + (mFloatPadding << 1);
            height = mFloatBigWidth + (mFloatPadding << 1);
        } else if (videoWidth > videoHeight) {
            width = mFloatSmallWidth + (mFloatPadding << 1);
            height = mFloatSmallHeight + (mFloatPadding << 1);
        } else {
            width = mFloatSmallHeight + (mFloatPadding << 1);
            height = mFloatSmallWidth + (mFloatPadding << 1);
        }

        // Only moves the view when it is not already in the decor view; it fills the float
        // container, and the window sits topMargin down and rightMargin from the right edge:
        // screen width 1080, window width 400 and rightMargin 20 give leftMargin 660.
        if (((View) mLazVideoView).getParent() != mDecorView) {
            mParentView.removeView(mLazVideoView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((View) mLazVideoView).setLayoutParams(lp);
            //复用切换
            parentLayout.addView(mLazVideoView);
            lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.NO_GRAVITY;
            lp.topMargin = topMargin;
            lp.leftMargin = UiUtils.getRealWidthInPx(mContext) - width
                    - rightMargin;
            windowLayout.setLayoutParams(lp);
            // Adds the window to the decor view only when it is not attached there already, as
            // after a previous float session.
            ViewParent rootView = windowLayout.getParent();
            if (rootView != mDecorView) {
                mDecorView.addView(windowLayout);
            }
        }
        // Set even when the view was already in the decor view and nothing moved.
        mIsFloatMode = true;
        return parentLayout;
    }

    public void exitFloatMode() {
        toString();
        // Does nothing unless a float window is active.
        if (!mIsFloatMode) {
            return;
        }
        toString();
        if (mDecorView != mParentView) {
            //释放掉VideoView
            ((FrameLayout) windowLayout.findViewById(R.id.float_layout)).removeView(mLazVideoView);
            // Reinserts at the saved index clamped to the current child count, with the saved
            // layout params.
            mParentView.addView(mLazVideoView, Math.min(mIndex, mParentView.getChildCount()), mExternalLayoutParams);
        }
        ((View) mLazVideoView).setTranslationX(translationX);
        ((View) mLazVideoView).setTranslationY(translationY);
        mIsFloatMode = false;
        // The window stays attached but hidden, ready for the next enterFloatMode.
        windowLayout.setVisibility(View.GONE);
    }

    //修改控制条状态ui
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the Handler's looper and dispatches the three what-codes.
        switch (msg.what) {
            case MSG_UPDATE_SEEKBAR_PROGRESS:
                updateSeekBarProgress();
                break;

            case MSG_VIDEOVIEW_UNTAP:
                // Auto-hide expiry forces untapped mode, redraws and tells the tap listener.
                mDisplayMode = MODE_UNTAPPED;
                refreshUI();

                if (mTapListener != null) {
                    mTapListener.onTapExpire();
                }
                break;

            case MSG_VIDEOVIEW_UPDATEUI:
                handleUpdateUI();
                break;

        }
        // Returning false lets the Handler's own empty handleMessage run afterwards.
        return false;
    }

    /**
     * 隐藏控制条，子类可根据不同情况重写该方法
     */
    public void hideController() {
        if (mControllerHolder != null) {
            View controllerLayout = mControllerHolder.controllerLayout;
            if (controllerLayout != null) {
                controllerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 去掉对seek bar底部视频的背景颜色
     */
    public void hideSeekBarBackground() {
        if (mControllerHolder != null) {
            View controllerBottom = mControllerHolder.controllerBottom;
            if (controllerBottom != null) {
                controllerBottom.setBackground(null);
            }
        }
    }

    public boolean isFloatMode() {
        return mIsFloatMode;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public boolean isTapped() {
        return mDisplayMode == MODE_TAPPED;
    }

    public boolean isVisible() {
        // An extra holder's layout takes precedence; otherwise the main holder's layout decides,
        // and a missing holder or layout counts as hidden.
        if (mExtraControllerHolder != null) {
            View controllerLayout = mExtraControllerHolder.controllerLayout;
            if (controllerLayout != null) {
                return controllerLayout.getVisibility() == View.VISIBLE;
            }
        }

        if (mControllerHolder == null) {
            return false;
        }

        View controllerLayout = mControllerHolder.controllerLayout;
        if (controllerLayout == null) {
            return false;
        } else {
            return controllerLayout.getVisibility() == View.VISIBLE;
        }
    }

    //点击返回键，切换横竖屏
    @Override
    public boolean onBackKeyDown(KeyEvent event) {
        // Consumes the key during an animation and in full screen, where it toggles back without
        // rotation unless full screen was entered rotated; otherwise false leaves back handling to
        // others.
        if (mAnimationRunning) {
            return true;
        }
        if (mIsFullScreen) {
            toggleScreen(false, false);
            return true;
        }
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {
        // Resets progress and stops the timers in every case; only a non-looping video shows its
        // cover and becomes STOPPED.
        toString();
        resetViewState();
        if (!mLazVideoView.isLooping()) {
            mLazVideoView.showCover(true);
            mPlayingState = STATE_STOPPED;
            refreshUI();
        }
    }

    //播放出错，重置进度条信息
    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int i, int i1) {
        toString();
        // Moves to ERROR and notifies the error listener before the redraw shows the error icon.
        resetViewState();
        mPlayingState = STATE_ERROR;
        if (mErrorListener != null) {
            mErrorListener.onError();
        }
        refreshUI();
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mediaPlayer, long l, long l1, long l2, Object o) {
        toString();
        // Code 701 marks buffering, 702 clears it and takes PLAYING or PAUSED from the player, 3
        // moves to PLAYING; other codes change nothing but still redraw.
        switch ((int) l) {
            case 701: //缓冲开始
                // While this flag is set, onPause and onStart leave the state as is.
                mIsBuffering = true;
                break;
            case 702: //缓冲结束
                mIsBuffering = false;
                mLazVideoView.showCover(false);
                if (mLazVideoView.isPlaying()) {
                    mPlayingState = STATE_PLAYING;
                } else {
                    mPlayingState = STATE_PAUSED;
                }
                break;
            case 3: //开始渲染
                mPlayingState = STATE_PLAYING;
                mLazVideoView.showCover(false);
                break;
        }
        refreshUI(0);
        // Always reports the info as handled.
        return true;
    }

    //播放初始化开始
    @Override
    public void onParamInitBegin() {
        toString();
        // A paused start is kept, so the controls keep showing the start button instead of hiding
        // for preparation.
        if (mPlayingState != STATE_PAUSED) {
            mPlayingState = STATE_PREPARING;
        }
        refreshUI();
    }

    //播放初始化结束
    @Override
    public void onParamInitEnd() {
        toString();
        // Returns to INIT unless paused, so the start button shows again.
        if (mPlayingState != STATE_PAUSED) {
            mPlayingState = STATE_INIT;
        }
        refreshUI(0);
    }

    @Override
    public void onPause(IMediaPlayer mediaPlayer) {
        toString();
        String currentState = STATES[mPlayingState];
        // Timers stop even when buffering; only the PAUSED state is skipped then.
        stopTimer();
        if (mIsBuffering) {
            toString();
            return;
        }
        mPlayingState = STATE_PAUSED;
        refreshUI();
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        toString();
        String currentState = STATES[mPlayingState];
        // Prepared still shows PREPARING; PLAYING follows from onStart or onInfo.
        mPlayingState = STATE_PREPARING;
        refreshUI();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count; the dragged per-mille becomes a position previewed in the time
        // label.
        if (fromUser) {
            mIsSeekBarOnChange = true;
            int duration = mTaoVideoView.getDuration();
            // Progress 250 of a 60000 ms video gives 15000 ms, shown as 00:15.
            int sendedPosition = (int) (duration * (progress / 1000.0f));
            newPosition = sendedPosition;
            if (mControllerHolder != null) {
                TextView currentTime = mControllerHolder.currentTimeTv;
                if (currentTime != null) {
                    currentTime.setText(stringForTime(sendedPosition));
                }
            }
        }
    }

    @Override
    public void onStart(IMediaPlayer mediaPlayer) {
        toString();
        String currentState = STATES[mPlayingState];
        // Restarts the timers before the buffering check, so polling resumes even while buffering.
        watchTimer();

        if (mIsBuffering) {
            toString();
            return;
        }
        // Resuming from PAUSED, PLAYING or STOPPED goes straight to PLAYING; from any other state
        // it waits in PREPARING for onInfo.
        if (mPlayingState == STATE_PAUSED || mPlayingState == STATE_PLAYING || mPlayingState == STATE_STOPPED) {
            mPlayingState = STATE_PLAYING;
        } else {
            mPlayingState = STATE_PREPARING;
        }
        refreshUI();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the controls up while the finger is on the bar; onStopTrackingTouch rearms the
        // hide.
        removeMsg(MSG_VIDEOVIEW_UNTAP);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // media duration with ms
        int duration = mTaoVideoView.getDuration();
        toString();
        // Clamps a drag past the end to the duration; with a zero duration the value passes
        // unchanged.
        if (duration > 0 && newPosition >= duration) {
            newPosition = duration;
        }
        // Clearing the drag flag after the seek lets the next poll update the bars again.
        mLazVideoView.seekTo(newPosition);
        mIsSeekBarOnChange = false;
        resetUntap();
        if (null != mSeekListener) {
            mSeekListener.onSeek(newPosition);
        }
    }

    @Override
    public void onVideoStart() {
        toString();
        // Same rule as onParamInitBegin: PREPARING unless paused.
        if (mPlayingState != STATE_PAUSED) {
            mPlayingState = STATE_PREPARING;
        }
        refreshUI();
    }

    //全局移除控制条
    public void removeControllerView() {
        // Only a default controller view is detached; a custom holder's views stay in place.
        if (mIsDefaultController) {
            if (mDefaultControllerView != null) {
                mTaoVideoView.removeView(mDefaultControllerView);
            }
        }
    }

    //重置UI状态
    public void resetViewState() {
        // Without a holder it does nothing, timers included; otherwise it stops the timers and
        // zeroes the position, current-time label and both bars, leaving the total time.
        if (mControllerHolder == null) {
            return;
        }

        stopTimer();

        newPosition = 0;
        //重置当前位置信息
        TextView current = mControllerHolder.currentTimeTv;
        if (current != null) {
            current.setText(stringForTime(0));
        }
        //重置进度条
        ProgressBar seekBar = mControllerHolder.seekBar;
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        //重置底部进度条
        ProgressBar progressBarAlwaysVisible = mControllerHolder.progressBarBottom;
        if (progressBarAlwaysVisible != null) {
            progressBarAlwaysVisible.setProgress(0);
            progressBarAlwaysVisible.setSecondaryProgress(0);
        }
    }

    public void setControllerHolder(ControllerHolder controllerHolder) {
        // A null holder is ignored; otherwise any default controller view is detached before init
        // wires the new holder.
        if (controllerHolder != null) {
            removeControllerView();
            mControllerHolder = controllerHolder;
            mIsDefaultController = false;
            init();
        }
    }

    //默认使用DefaultControllerHolder作为管理控制条的对象
    public void setDefaultControllerHolder() {
        // Runs only while no default controller is installed; the new holder's root view is laid
        // over the inner player view.
        if (!mIsDefaultController) {
            mControllerHolder = DefaultControllerHolder.create(mContext);
            mDefaultControllerView = mControllerHolder.getRootView();
            //添加到播放器视图中
            mTaoVideoView.addView(mDefaultControllerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsDefaultController = true;
            init();
        }
    }

    //设置控制条显示模式
    public void setDisplayMode(int displayMode) {
        // Also arms the auto-hide unless paused, so TAPPED falls back to UNTAPPED after three
        // seconds.
        mDisplayMode = displayMode;
        resetUntap();
        refreshUI();
    }

    @Deprecated
    public void setExtraControllerHolder(ControllerHolder controllerHolder, OnRefreshUiListener onRefreshUiListener) {
        // mControllerHolder is kept; with a listener, init and every redraw go through the
        // listener instead.
        if (controllerHolder != null) {
            removeControllerView();
            mExtraControllerHolder = controllerHolder;
            mIsDefaultController = false;
            mRefreshUiListener = onRefreshUiListener;
            addExtraControllerLayout(mExtraControllerHolder);
            init();
        }
    }

    /**
     * 设置是否全屏
     *
     * @param isFull
     */
    public void setFullScreen(boolean isFull) {
        // Only changes the flag, with no animation or view move, so the next toggle goes the other
        // way.
        mIsFullScreen = isFull;
    }

    public void setFullScreenEnable(boolean enable) {
        // Requires an installed holder with a toggle button.
        mControllerHolder.toggleScreenButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 播放出错回调
     *
     * @param errorListener
     */
    public void setOnErrorListener(OnErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * seek到某个位置的回调
     *
     * @param seekListener
     */
    public void setOnSeekListener(OnSeekListener seekListener) {
        mSeekListener = seekListener;
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    /**
     * 定时更新播放进度的回调
     *
     * @param progressListener
     */
    public void setPlayProgressListener(PlayProgressListener progressListener) {
        mPlayProgressListener = progressListener;
    }

    public void setScreenListener(ScreenListener listener) {
        mScreenListener = listener;
    }

    /**
     * 点击视频播放控件的回调
     *
     * @param tapListener
     */
    public void setTapListener(TapListener tapListener) {
        mTapListener = tapListener;
    }

    /**
     * 设置全屏切换按钮图标
     *
     * @param screenNormalResId 小屏图标
     * @param screenFullResId   全屏图标
     */
    public void setToggleScreenButton(int screenNormalResId, int screenFullResId) {
        // Applied on the next tapped redraw: the normal icon shows while full screen, the
        // full-screen icon otherwise.
        mNormalResId = screenNormalResId;
        mFullscreenResId = screenFullResId;
    }

    public void setToggleScreenListener(ToggleScreenListener listener) {
        mToggleScreenListener = listener;
    }

    public void setUserActionListener(LazUserActionListener listener) {
        mVideoActionListener = listener;
    }

    //显示控制条
    public void showController() {
        if (mControllerHolder != null) {
            View controllerLayout = mControllerHolder.controllerLayout;
            if (controllerLayout != null) {
                controllerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 顶部底部进度条显示、隐藏
     *
     * @param show
     */
    public void showProgressBar(boolean show) {
        // Read by handleUpdateUI; false hides the bottom bar in both display modes.
        showProgressBar = show;
    }

    public void showTopIcon(boolean show) {
        // Affects only the top bar in tapped mode.
        mShowTop = show;
    }

    public void toggleScreen(boolean silent) {
        // Defaults to the rotating animation.
        toggleScreen(silent, true);
    }

    public void toggleScreen(boolean silent, boolean rotate) {
        // Without a holder nothing happens. mIsFullScreen flips at once, before any animation;
        // silent mode only flips it and redraws. A toggle listener returning true takes over and
        // the built-in animation is skipped.
        if (mControllerHolder != null) {
            if (mIsFullScreen) { //切换到窄屏
                mIsFullScreen = false;
                if (!silent) {
                    if (mToggleScreenListener == null || !mToggleScreenListener.toNormalScreen()) {
                        // Rotation is undone whenever full screen was entered rotated, even when
                        // rotate is false.
                        if (rotate || mFullScreenRotated) {
                            toNormalScreenWithRotate();
                        } else {
                            toNormalScreen();
                        }
                    }
                }
            } else { //切换到宽屏
                mIsFullScreen = true;
                if (!silent) {
                    if (mToggleScreenListener == null || !mToggleScreenListener.toFullScreen()) {
                        if (rotate) {
                            toFullScreenWithRotate();
                        } else {
                            toFullScreen();
                        }
                    }
                }
            }
            // The redraw picks the toggle icon for the new flag; resetUntap restarts the hide
            // timer.
            refreshUI();
            resetUntap();
        }
    }

    public void updateState(int state) {
        // The value indexes STATES in handleUpdateUI, so it must be one of the STATE constants.
        mPlayingState = state;
        refreshUI();
    }

    // ------------------- handler触发事件：处理控制条状态 --------------------
    private void handleUpdateUI() {
        // Draws all controls from mPlayingState and mDisplayMode and needs an installed holder
        // whose views are all present.
        toString();
        String currentState = STATES[mPlayingState];
        //业务方自行刷新控制条
        if (null != mExtraControllerHolder && null != mRefreshUiListener) {
            mRefreshUiListener.onRefreshUi(mPlayingState, mDisplayMode);
            return;
        }
        // Makes the controller layout visible first; its parts are then shown or hidden one by
        // one.
        if (!isVisible()) {
            showController();
        }
        // Keeps the default controller above the video surface.
        if (mDefaultControllerView != null) {
            mDefaultControllerView.bringToFront();
            mDefaultControllerView.requestLayout();
        }
        // The loading bar is hidden in every state.
        mControllerHolder.loadingBar.setVisibility(View.INVISIBLE);
        //视频初始化状态主要是代表状态为不可播放状态或者播放前还在loading
        if (mPlayingState == STATE_INIT) {
            // INIT shows only the start button and PREPARING shows nothing; both return early, so
            // the state listener is not called for them.
            mControllerHolder.progressBarBottom.setVisibility(View.INVISIBLE);
            mControllerHolder.controllerTop.setVisibility(View.INVISIBLE);
            mControllerHolder.controllerBottom.setVisibility(View.INVISIBLE);
            mControllerHolder.playOrPauseButton.setVisibility(View.VISIBLE);
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
            return;
        } else if (mPlayingState == STATE_PREPARING) {
            mControllerHolder.progressBarBottom.setVisibility(View.INVISIBLE);
            mControllerHolder.playOrPauseButton.setVisibility(View.INVISIBLE);
            mControllerHolder.controllerTop.setVisibility(View.INVISIBLE);
            mControllerHolder.controllerBottom.setVisibility(View.INVISIBLE);
            return;
        }
        //播放中的不同状态
        if (mDisplayMode == MODE_TAPPED) {
            // In tapped mode the bottom bar shows only when tapping is disabled and
            // showProgressBar is set.
            mControllerHolder.progressBarBottom.setVisibility(mEnableTap ? View.INVISIBLE : View.VISIBLE);
            if (!showProgressBar) {
                mControllerHolder.progressBarBottom.setVisibility(View.INVISIBLE);
            }
            mControllerHolder.playOrPauseButton.setVisibility(View.VISIBLE);
            //顶部控制条是否显示，由接口动态调整
            mControllerHolder.controllerTop.setVisibility(isTopIconShow() ? View.VISIBLE : View.INVISIBLE);

            mControllerHolder.controllerBottom.setVisibility(mEnableTap ? View.VISIBLE : View.INVISIBLE);
            // Toggle and mute icons are updated only in tapped mode, when they are visible.
            mControllerHolder.toggleScreenButton.setImageResource(mIsFullScreen ? mNormalResId : mFullscreenResId);
            mControllerHolder.mute.setImageResource(mLazVideoView.isMute() ? mControllerHolder.unmuteResId : mControllerHolder.muteResId);
        } else if (mDisplayMode == MODE_UNTAPPED) {
            //未点击时只显示底部进度条
            mControllerHolder.progressBarBottom.setVisibility(showProgressBar ? View.VISIBLE : View.INVISIBLE);
            mControllerHolder.playOrPauseButton.setVisibility(View.INVISIBLE);
            mControllerHolder.controllerTop.setVisibility(View.INVISIBLE);
            mControllerHolder.controllerBottom.setVisibility(View.INVISIBLE);
        }
        // STOPPED and ERROR force the button visible even when untapped and reset the progress
        // display.
        if (mPlayingState == STATE_LOADING) {
            mControllerHolder.playOrPauseButton.setVisibility(View.INVISIBLE);
        } else if (mPlayingState == STATE_PLAYING) {
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.pauseResId);
        } else if (mPlayingState == STATE_PAUSED) {
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.startResId);
        } else if (mPlayingState == STATE_STOPPED) {
            mControllerHolder.playOrPauseButton.setVisibility(View.VISIBLE);
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.stopResId);
            resetViewState();
        } else if (mPlayingState == STATE_ERROR) {
            mControllerHolder.playOrPauseButton.setVisibility(View.VISIBLE);
            mControllerHolder.playOrPauseButton.setImageResource(mControllerHolder.errorResId);
            resetViewState();
        }
        // Reached only for states past the early returns.
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(mPlayingState);
        }
    }

    /**
     * Called when the player reports an error, before the error icon is drawn.
     */
    public interface OnErrorListener {
        void onError();
    }

    /**
     * Used only with an extra holder: initUi replaces init's wiring and onRefreshUi replaces
     * handleUpdateUI's drawing.
     */
    public interface OnRefreshUiListener {
        void initUi(int playingState, int displayMode);

        void onRefreshUi(int playingState, int displayMode);
    }

    /**
     * Receives the seek target in ms after clamping to the duration.
     */
    public interface OnSeekListener {
        void onSeek(int position);
    }

    /**
     * Called after each full redraw with the current state, even if it did not change.
     */
    public interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    /**
     * Receives the polled position in ms, rounded to whole seconds, about once per second except
     * during a drag.
     */
    public interface PlayProgressListener {
        void onPlayProgress(int position);
    }

    /**
     * Called when a screen-switch animation ends, not on cancel or a silent toggle.
     */
    public interface ScreenListener {
        void onFullScreenDone();

        void onNormalScreenDone();
    }

    /**
     * onAfterTap follows each tap toggle and onTapExpire each auto-hide; the returned booleans are
     * not read here.
     */
    public interface TapListener {
        boolean onAfterTap();

        boolean onTapExpire();
    }

    /**
     * Returning true means the listener handled the switch and the built-in animation is skipped;
     * mIsFullScreen flips either way.
     */
    public interface ToggleScreenListener {
        boolean toFullScreen(); //切换到全屏

        boolean toNormalScreen(); //切换到正常屏
    }

    /**
     * Pauses playback when a connection returns on a non-Wi-Fi network, after the last connected
     * network was Wi-Fi and the previous broadcast had no connection.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null network info counts as disconnected.
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            boolean connected;
            boolean isConnected = activeNetInfo != null && activeNetInfo.isConnected();
            toString();
            if (isConnected) {
                connected = true;

                int netType = activeNetInfo.getType();
                // A switch with no unconnected broadcast in between, or a first broadcast while
                // mLastNetworkType is still -1, does not pause.
                if (!mNetworkConnected && mLastNetworkType == ConnectivityManager.TYPE_WIFI && netType != ConnectivityManager.TYPE_WIFI) {
                    if (mLazVideoView != null) {
                        // Cached content keeps playing.
                        if (mLazVideoView.isHitCache()) {
                            toString();
                        } else {
                            // Pauses, shows the full controls and leaves the float window.
                            mLazVideoView.pause();
                            if (mDisplayMode != LazPlayerController.MODE_TAPPED) {
                                setDisplayMode(LazPlayerController.MODE_TAPPED);
                                if (mTapListener != null) {
                                    mTapListener.onAfterTap();
                                }
                            }
                            // 退出画中画
                            if (mIsFloatMode) {
                                exitFloatMode();
                            }
                        }
                    }
                }

                // Only connected broadcasts update the last type, so it survives a disconnection.
                mLastNetworkType = netType;
            } else {
                connected = false;
            }
            mNetworkConnected = connected;
        }
    }
}
