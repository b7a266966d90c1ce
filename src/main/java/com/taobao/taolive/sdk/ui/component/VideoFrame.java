/*
 * Embeds a media player inside a layout inflated from a ViewStub and drives its on-screen state.
 * initVideoView creates the player through the VideoViewManager singleton and registers one status
 * listener, whose callbacks show or hide a delayed status hint, an error panel and an end panel.
 * The playMode field selects the scenario: setPlayMode and playScenario write it, and the pause,
 * small-window and resume paths read it. Those paths share the resumeOnShow and released flags,
 * which restoreAfterLeave consumes. initVideoView must run before most other calls, and destroy
 * unregisters the listener and cancels every posted task.
 */
package com.taobao.taolive.sdk.ui.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.taolive.sdk.R;
import com.taobao.taolive.sdk.util.LiveConfig;

import lib.live.sdk.base.utils.DensityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.taobao.mediaplay.MediaPlayCenter;
import com.taobao.mediaplay.MediaType;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taolive.sdk.permisson.PermissonUtils;
import com.taobao.taolive.sdk.ui.view.PlayerController2;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.taobao.taolive.sdk.utils.VideoStatus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the progress callback type that PlayerController2 declares; its onPlayProgress body is
 * empty.
 */
public class VideoFrame implements PlayerController2.PlayProgressListener {

    public static final String TAG = "VideoFrame";
    /**
     * The STATE_ and SCENARIO_ constants reuse the same small integers, and playMode is compared
     * against both sets and against bare literals. For example, playMode 2 matches STATE_VIDEO,
     * SCENARIO_VIDEO and isPlayMode(2) alike.
     */
    public static final int STATE_LIVE = 0;
    public static final int STATE_ANCHOR_LEAVE = 1;
    public static final int STATE_VIDEO = 2;
    public static final int STATE_OTHER = 3;
    /**
     * playScenario compares only against VIDEO_TYPE, so any other playType, including LIVE_TYPE,
     * null or an unknown string, takes the live branch.
     */
    public static final String LIVE_TYPE = "live";
    public static final String VIDEO_TYPE = "video";
    public static final int SCENARIO_LIVE = 0;
    public static final int SCENARIO_TIMESHIFT = 1;
    public static final int SCENARIO_VIDEO = 2;
    /**
     * The value is in milliseconds because it is passed to Handler.postDelayed, so the controller
     * auto-hides 4 seconds after it is shown.
     */
    public static final long CONTROLLER_HIDE_DELAY = 4000;

    /**
     * Set only by initVideoView and handed to PlayerController2 when getOrCreatePlayerController
     * first builds it.
     */
    public ViewGroup parentContainer;

    public FrameLayout videoContainer;
    public FrameLayout contentLayout;
    public FrameLayout errorImgLayout;

    public View rootView;
    public TUrlImageView backgroundImage;

    public String tag;
    public String sessionId;
    /**
     * Created once in initVideoView. getPlayerView, saveProgress, addOrientationButton and
     * removeOrientationButton dereference it without a check, so they need initVideoView to have
     * run with a non-null stub.
     */
    public MediaPlayCenter mediaPlayer;
    public PlayerController2 playerController;
    /**
     * -1 matches none of the modes. With -1 and no timeshift status, switchToSmallWindowIfAllowed
     * falls to its last branch and does nothing, because isPlayMode(3) is false.
     */
    public int playMode = -1;
    public FrameLayout interactContainer;

    /**
     * While true, switchToSmallWindowIfAllowed pauses instead of moving to the small window.
     * playUrlOnce clears it.
     */
    public boolean userSuspended = false;
    /**
     * new Handler() binds to the looper of the thread that builds this frame. destroy nulls the
     * field, after which the hint methods and the permission delay become no-ops.
     */
    public Handler delayHandler = new Handler();
    /**
     * Holds the single outstanding status-hint task, so a newer hint or a hide can cancel it
     * before it runs.
     */
    private Runnable pendingHint;

    /**
     * Set by setSurfaceView, which puts an external surface in place of the player view.
     * restoreVideoView removes it again.
     */
    public SurfaceView surfaceView;

    /**
     * releaseForBackground sets it. restoreAfterLeave reads it to skip restarting the player and
     * to tell toLarge the player is gone, then always resets it to false.
     */
    public boolean released = false;
    /**
     * Set by onEnd and by onCompletion in video mode. onError, onInfo and onPrepared clear it.
     * While it is true, the small-window switch is refused and playback is paused instead.
     */
    public boolean completed = false;
    /**
     * The retry button sets it, so the next showError call leaves the panel texts as they were
     * while still making the panel visible.
     */
    public boolean skipErrorOnce = false;
    public boolean suppressed = false;
    /**
     * Set whenever a leave path paused or released the player through pauseOrRelease.
     * restoreAfterLeave then restarts playback and clears it.
     */
    public boolean resumeOnShow = false;
    /**
     * Written by startTimeshift and by the anchor-back, anchor-leave and end callbacks (0, 1 and 2
     * respectively). Nothing in this class reads it.
     */
    public int timeshiftOffset = 0;

    public View statusBarView;
    public TextView statusHintText;

    public View errorView;
    public View errorDetailView;
    public ImageView errorCloseIcon;
    public TextView errorHintText;
    public TextView errorDetailText;
    public Button retryButton;

    public View endView;
    public Button watchMoreButton;
    public View endCloseButton;

    public Context context;
    public IOnVideoContainerShowListener containerShowListener;

    public IOnWeexRenderStatusListener weexRenderListener;

    public IOnVideoViewTouchListener viewTouchListener;
    public VideoViewManager.IOnVideoStatusListener videoStatusListener;
    /**
     * Gets the first say on player errors: if its onError returns true, the frame's own hint and
     * error handling is skipped.
     */
    public VideoViewManager.IOnVideoStatusListener externalStatusListener;
    public ISeekStopTrackingListener seekStopListener;
    public IOnVideoEndListener endListener;
    public IOnVideoErrorListener errorListener;
    public IOnOrientationButtonClickedListener orientationListener;
    
    // Orientation button
    public ImageView orientationButton;
    
    /**
     * Recorded on ACTION_DOWN so that ACTION_UP can tell a tap from a drag.
     */
    public float touchDownX;
    public float touchDownY;

    public interface IOnVideoContainerShowListener {
        void onShow();
    }

    public interface IOnVideoViewTouchListener {
        void actionUp();
    }

    public interface ISeekStopTrackingListener {
        void onStopTrackingTouch(boolean fromUser);
    }

    public interface IOnVideoErrorClickListener {
        void onClick();
    }

    public interface IOnWeexRenderStatusListener {
        /**
         * When this returns true, onEnd marks playback complete but does not show the end panel.
         */
        boolean isWeexRendering();
    }

    public interface IOnVideoEndListener {
        void onShowEnd();
        void onHideEnd();
        void onCloseClick();
        void onWatchMoreClick();
    }

    public interface IOnOrientationButtonClickedListener {
        void onOrientationButtonClicked();
    }

    public interface IOnVideoErrorListener {
        void onShowError();
        void onHideError();
    }

    public IOnVideoErrorClickListener errorClickListener;

    /**
     * Only stores the context. No player or view exists until initVideoView runs.
     */
    public VideoFrame(Context context) {
        this.context = context;
    }

    /**
     * A null stub leaves every view field and the player null. Otherwise the views are looked up
     * after inflation, the player view fills videoContainer, and the status listener is registered
     * last, because its callbacks touch the views found here.
     */
    public void initVideoView(ViewStub videoViewStub, String url, boolean activeSurfaceWeex, ViewGroup parentContainer) {
        if (videoViewStub != null) {
            videoViewStub.setLayoutResource(R.layout.taolive_frame_video);
            rootView = videoViewStub.inflate();

            this.parentContainer = parentContainer;

            // Initialize basic views
            contentLayout = rootView.findViewById(R.id.taolive_video_content);
            videoContainer = contentLayout.findViewById(R.id.video_container);
            interactContainer = contentLayout.findViewById(R.id.interact_container);
            backgroundImage = rootView.findViewById(R.id.taolive_video_background);
            backgroundImage.setAutoRelease(false);

            // Create player view
            mediaPlayer = VideoViewManager.getInstance().createVideoView(context, url, activeSurfaceWeex);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoContainer.addView(mediaPlayer.getView(), params);

            // Status and error views, then the tap listener on the root view
            statusBarView = contentLayout.findViewById(R.id.taolive_video_status_bar);
            statusHintText = contentLayout.findViewById(R.id.taolive_status_hint);
            errorImgLayout = contentLayout.findViewById(R.id.taolive_video_error_img_layout);
            // Returns false so the root view never consumes touches. A tap is an up event within
            // 20 px of the down point on both axes. Down at (100,100) and up at (115,90) gives
            // deltas of 15 and 10, which fires actionUp; up at (125,100) gives a delta of 25,
            // which does not.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (viewTouchListener != null && Math.abs(event.getX() - touchDownX) < 20 && Math.abs(event.getY() - touchDownY) < 20) {
                                viewTouchListener.actionUp();
                            }
                            break;
                    }
                    return false;
                }
            });

            registerStatusListener();
        }
    }

    public void checkMediaPlayer() {
        if (mediaPlayer == null) {
        }
    }

    public TUrlImageView getBackgroundImage() {
        return backgroundImage;
    }

    public void setUserSuspended(boolean suspended) {
        this.userSuspended = suspended;
    }

    public View getRootView() {
        return this.rootView;
    }

    public FrameLayout getInteractContainer() {
        return this.interactContainer;
    }

    public MediaPlayCenter getMediaPlayCenter() {
        return this.mediaPlayer;
    }

    /**
     * Builds the controller lazily from the current player and parentContainer, so it must run
     * after initVideoView. destroy, and the live branch of playScenario, drop it, and the next
     * call builds a new one.
     */
    public PlayerController2 getOrCreatePlayerController() {
        if (this.playerController == null) {
            this.playerController = new PlayerController2(this.context, this.mediaPlayer, this.parentContainer);
        }

        return this.playerController;
    }

    public View getPlayerView() {
        return this.mediaPlayer.getView();
    }

    /**
     * Releases the player and hides the error panel. The released flag then makes
     * restoreAfterLeave skip startPlayback and pass false to toLarge.
     */
    public void releaseForBackground() {
        this.released = true;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }

        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * If the manager is in small mode and small windows are enabled, the view returns to large and
     * the controller is re-added. Otherwise, if a leave path paused playback or the manager
     * reports a paused video, playback restarts unless it was released, and both pause markers are
     * cleared. In every case released ends up false.
     */
    public void restoreAfterLeave() {
        if (VideoViewManager.getInstance().inSmallMode() && LiveConfig.isSmallWindowEnabled()) {
            VideoViewManager.getInstance().toLarge(this.context, !this.released);
            if (this.playerController != null) {
                this.playerController.addControllerView();
            }
        } else if (this.resumeOnShow || VideoViewManager.getInstance().isPauseVideo()) {
            if (!this.released) {
                this.startPlayback();
            }

            this.resumeOnShow = false;
            VideoViewManager.getInstance().clearPauseVideo();
        }

        this.released = false;
    }

    /**
     * In mode 2 with a saved position above 0, this only seeks, with no setup or start. Any other
     * case does setup and then start. The cast narrows the long position to int.
     */
    public void startPlayback() {
        if (this.mediaPlayer != null) {
            if (this.isPlayMode(2) && this.savedPosition > 0L) {
                this.mediaPlayer.seekTo((int) this.savedPosition);
            } else {
                this.mediaPlayer.setup();
                this.mediaPlayer.start();
            }
        }
    }

    /**
     * The release comes first so that setup starts from a fresh player state rather than the
     * current session.
     */
    public void restartPlayback() {
        if (this.mediaPlayer == null) {
            return;
        }
        this.mediaPlayer.release();
        this.mediaPlayer.setup();
        this.mediaPlayer.start();
    }

    public void onUrlUpdated(String url) {
    }

    /**
     * Records the position only in mode 2. savedPosition keeps that value until the next save, so
     * a later startPlayback in mode 2 seeks to it.
     */
    public void saveProgress() {
        if (this.isPlayMode(2)) {
            this.savedPosition = this.mediaPlayer.getCurrentPosition();
        }

    }

    /**
     * INVISIBLE keeps the layout's space, so sibling views do not shift while the content is
     * hidden.
     */
    public void hideContentLayout() {
        if (this.contentLayout != null) {
            this.contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showContentLayout() {
        if (this.contentLayout != null) {
            this.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button is created once and reused. Detaching it from any current parent first lets
     * repeated calls re-add it without an already-has-parent failure.
     */
    public void addOrientationButton() {
        if (orientationButton == null) {
            orientationButton = new ImageView(context);
            orientationButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            orientationButton.setImageResource(R.drawable.ic_lazlive_landscape_orientation);
            orientationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orientationListener != null) {
                        orientationListener.onOrientationButtonClicked();
                    }
                }
            });
        }

        if (orientationButton.getParent() != null) {
            ((ViewGroup) orientationButton.getParent()).removeView(orientationButton);
        }

        // Places a 40 dp square at the player view's right and bottom edges using margins. At
        // density 3 the size is 120 px, so right 1080 and bottom 608 give a leftMargin of 960 and
        // a topMargin of 488.
        final View anchorView = mediaPlayer.getView();
        if (anchorView != null) {
            int right = anchorView.getRight();
            int bottom = anchorView.getBottom();
            final int size = DensityUtils.dip2px(context, 40.0F);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP | Gravity.LEFT;
            ((FrameLayout.LayoutParams) lp).leftMargin = right - size;
            ((FrameLayout.LayoutParams) lp).topMargin = bottom - size;

            // The player view is cast to ViewGroup, so a player view that is not a ViewGroup
            // throws ClassCastException here.
            ViewGroup mediaContainer = (ViewGroup) mediaPlayer.getView();
            mediaContainer.addView(orientationButton, lp);

            // Every call registers another listener. Each one keeps the margins in step with the
            // player view's bounds, and removes itself on its first layout after
            // removeOrientationButton has nulled the field.
            anchorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (orientationButton != null) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) orientationButton.getLayoutParams();
                        params.leftMargin = right - size;
                        params.topMargin = bottom - size;
                        orientationButton.requestLayout();
                    } else {
                        anchorView.removeOnLayoutChangeListener((View.OnLayoutChangeListener) this);
                    }
                }
            });
        }
    }

    /**
     * Nulling the field makes the next addOrientationButton build a fresh button and lets the old
     * layout listeners detach themselves.
     */
    public void removeOrientationButton() {
        if (orientationButton != null) {
            ViewGroup mediaContainer = (ViewGroup) mediaPlayer.getView();
            mediaContainer.removeView(orientationButton);
            orientationButton = null;
        }
    }

    /**
     * Pushes the error and end panels down by the status-bar dimension. removeStatusBarPadding
     * zeroes all four sides, not just the top.
     */
    public void applyStatusBarPadding() {
        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.common_fit_system_status_bar_size);
        if (this.contentLayout != null) {
            this.contentLayout.findViewById(R.id.taolive_video_error).setPadding(0, padding, 0, 0);
            this.contentLayout.findViewById(R.id.end_layout).setPadding(0, padding, 0, 0);
        }
    }

    public void removeStatusBarPadding() {
        if (this.contentLayout != null) {
            this.contentLayout.findViewById(R.id.taolive_video_error).setPadding(0, 0, 0, 0);
            this.contentLayout.findViewById(R.id.end_layout).setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Live mode (0) releases the player, and every other mode pauses it. A true result means a
     * player existed and was acted on, which callers record by setting resumeOnShow.
     */
    public boolean pauseOrRelease() {
        if (this.mediaPlayer != null) {
            if (this.playMode == 0) {
                this.mediaPlayer.release();
            } else {
                this.mediaPlayer.pause();
            }
            return true;
        }
        return false;
    }

    /**
     * Only modes 0 and 2, or any mode while the manager is in timeshift, can reach the small
     * window. Even then, small mode already active, user suspension, completion, a visible error
     * or hint panel, or small windows being disabled all lead to a pause instead. From API 24, the
     * overlay permission is needed first. A backgrounded app pauses. Mode 3 outside timeshift only
     * pauses.
     */
    public void switchToSmallWindowIfAllowed(final String url, final boolean useArtc, final Runnable onDone) {
        final boolean needResume = !this.isPlayMode(0) && !this.isPlayMode(2);
        if (!needResume || VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) {
            // getVisibility() == 0 is View.VISIBLE, so a panel that is hidden or merely invisible
            // does not block the switch.
            final boolean errorVisible = this.errorView != null && this.errorView.getVisibility() == 0;
            final boolean statusVisible = this.statusBarView != null && this.statusBarView.getVisibility() == 0;
            if (VideoViewManager.getInstance().inSmallMode() || this.userSuspended || this.completed || errorVisible || statusVisible || !LiveConfig.isSmallWindowEnabled()) {
                if (this.pauseOrRelease()) {
                    this.resumeOnShow = true;
                }
            } else if (!VideoViewManager.getInstance().isAppInBackground()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (Settings.canDrawOverlays(this.context)) {
                        this.switchToSmallWindow(url, useArtc, onDone);
                    } else if (this.delayHandler != null) {
                        // The permission check starts after 500 ms. After destroy the handler is
                        // null, so nothing is posted and onDone never runs.
                        this.delayHandler.postDelayed(
                                new PermissionShowRunnable(this, url, useArtc, onDone), 500L);
                    }
                } else {
                    this.switchToSmallWindow(url, useArtc, onDone);
                }
            } else if (this.pauseOrRelease()) {
                this.resumeOnShow = true;
            }
        } else if (this.isPlayMode(3) && this.pauseOrRelease()) {
            this.resumeOnShow = true;
        }

    }

    /**
     * Tells the manager whether the mode is live (identity 0) or anything else (1). onDone runs on
     * both outcomes: after the controller is removed on success, or after a pause on failure.
     */
    private void switchToSmallWindow(String url, boolean useArtc, Runnable onDone) {
        int identity = !this.isPlayMode(0) ? 1 : 0;
        if (VideoViewManager.getInstance().toSmall(this.context, url, identity, useArtc)) {
            if (this.playerController != null) {
                this.playerController.removeControllerView();
            }
            if (onDone != null) {
                onDone.run();
            }
        } else {
            if (this.pauseOrRelease()) {
                this.resumeOnShow = true;
            }
            if (onDone != null) {
                onDone.run();
            }
        }

    }

    /**
     * Outside modes 0 and 2 and outside timeshift, only mode 3 pauses. In modes 0 or 2, or during
     * timeshift, playback keeps going only when the manager is in small mode and the app is in the
     * foreground. For example, live in small mode while foregrounded leaves the small window
     * playing.
     */
    public void pauseIfNeeded(String url, boolean useArtc) {
        if (!this.isPlayMode(0) && !this.isPlayMode(2) && VideoViewManager.getInstance().videoStatus() != VideoStatus.VIDEO_TIMESHIFT_STATUS) {
            if (this.isPlayMode(3) && this.pauseOrRelease()) {
                this.resumeOnShow = true;
            }
        } else if (!VideoViewManager.getInstance().inSmallMode() || VideoViewManager.getInstance().isAppInBackground()) {
            if (this.pauseOrRelease()) {
                this.resumeOnShow = true;
            }
        }

    }

    /**
     * Delegates with mode -1 and true for the last flag, which playUrlFull forwards to
     * setTransH265.
     */
    public void playUrlSimple(String url, boolean useArtc, boolean keepScreenOn) {
        this.playUrlFull(url, useArtc, keepScreenOn, -1, true);
    }

    public void playUrlFull(String url, boolean useArtc, boolean keepScreenOn, int playMode,boolean isLandscape) {
        if (mediaPlayer == null) {
            return;
        }
        // A null or empty URL leaves the current playback untouched. Otherwise the old session is
        // released before the new URL is set, so two sessions never overlap.
        if (!TextUtils.isEmpty(url)) {
            this.mediaPlayer.release();
            mediaPlayer.setUseArtp(useArtc);
            mediaPlayer.setTransH265(isLandscape);
            this.mediaPlayer.setMediaUrl(url);
            this.mediaPlayer.setup();
            this.mediaPlayer.start();
        }
    }

    public void onPlayerMessage(String message) {
    }

    /**
     * Runs the pause logic of pauseIfNeeded and then clears userSuspended. No URL reaches the
     * player here.
     */
    public void playUrlOnce(String url) {
        this.pauseIfNeeded(url, true);
        this.userSuspended = false;
    }

    @Override
    public void onPlayProgress(int progress) {
    }

    public long savedPosition = 0;

    /**
     * The controller is created after setup and before start in the video scenario, so it already
     * exists when playback begins.
     */
    private void playUrlWithArtp(JSONObject obj, String url, boolean useArtp) {
        if (TextUtils.isEmpty(url) || mediaPlayer == null) {
            return;
        } else {
            mediaPlayer.release();
            mediaPlayer.setUseArtp(useArtp);
            mediaPlayer.setMediaUrl(url);
            mediaPlayer.setup();
            if (playMode == SCENARIO_VIDEO) {
                getOrCreatePlayerController();
            }
            mediaPlayer.start();
        }
    }

    /**
     * Only a null URL returns early; an empty string still reaches setMediaUrl. playDirect picks
     * the video setup, and false picks the live setup; both use player type 3.
     */
    public void playFromJson(JSONObject json, String url, boolean playDirect) {
        if (mediaPlayer == null) {
            return;
        } else {
            if (url != null) {
                mediaPlayer.release();
                if (playDirect) {
                    mediaPlayer.setMediaUrl(url);
                    mediaPlayer.setScenarioType(SCENARIO_VIDEO);
                    mediaPlayer.setPlayerType(3);
                    mediaPlayer.setMediaType(MediaType.VIDEO);
                } else {
                    mediaPlayer.setMediaUrl(url);
                    mediaPlayer.setScenarioType(SCENARIO_LIVE);
                    mediaPlayer.setPlayerType(3);
                    mediaPlayer.setMediaType(MediaType.LIVE);
                }
                mediaPlayer.setup();
                mediaPlayer.start();
            }
        }
    }

    public void setAccountId(final String key, final String value) {
        if (mediaPlayer != null) {
            mediaPlayer.setAccountId(value);
        }
    }

    /**
     * Cancels tasks on both handlers and stops any permission check, so no delayed hint, auto-hide
     * or small-window switch can fire later. It releases the player only when asked, tears down
     * the small view and the controller, and unregisters the status listener so callbacks stop
     * reaching this frame. Views are removed last.
     */
    public void destroy(boolean releasePlayer) {
        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacksAndMessages((Object) null);
            this.delayHandler = null;
        }

        this.stopPermissionCheck();
        this.mainHandler.removeCallbacksAndMessages((Object) null);
        if (this.mediaPlayer != null && releasePlayer) {
            this.mediaPlayer.release();
        }

        VideoViewManager.getInstance().destroySmallVideoView();
        if (this.playerController != null) {
            this.playerController.removeControllerView();
            this.playerController.destroy();
            this.playerController = null;
        }

        if (this.videoStatusListener != null) {
            VideoViewManager.getInstance().unRegisterListener(this.videoStatusListener);
            this.videoStatusListener = null;
        }

        if (this.videoContainer != null) {
            this.videoContainer.removeAllViews();
        }

        if (this.interactContainer != null) {
            this.interactContainer.removeAllViews();
        }

        if (this.contentLayout != null) {
            // Detaching contentLayout from its parent removes the whole video area from the
            // screen.
            this.contentLayout.removeAllViews();
            ViewParent parent = this.contentLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.contentLayout);
            }
        }

    }

    public void seekTo(int position) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(position);
        }
    }

    public void updateLinkLiveState2(boolean linking) {
        VideoViewManager.getInstance().updateLinkLiveState(linking);
    }

    /**
     * The mode is stored first because isPlayMode and the switch helpers read it. Mode 1 in normal
     * status releases and hides the player and clears the hint and error panels. Mode 1 in any
     * other status only stores the value. Modes 2, 0 and 3 reconfigure the scenario, and other
     * values do nothing else.
     */
    public void setPlayMode(int mode) {
        playMode = mode;
        if (isPlayMode(1) && VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
            if (mediaPlayer != null && mediaPlayer.getView() != null) {
                mediaPlayer.release();
                mediaPlayer.getView().setVisibility(View.GONE);
            }
            hideStatusHint();
            hideError();
        } else if (isPlayMode(2)) {
            switchToPlayback();
        } else if (isPlayMode(0)) {
            switchToLive();
        } else if (isPlayMode(3)) {
            switchToReplay();
        }
    }

    public void setMute(boolean mute) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setMute(mute);
        }

    }

    public void setCoverImage(Drawable drawable, boolean keepInstance) {
        if (this.mediaPlayer != null && drawable != null) {
            this.mediaPlayer.setCoverImg(drawable, keepInstance);
        }
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Checks visibility so that it is harmless if the controller was already hidden by hand before
     * the delay ran out.
     */
    public Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            if (playerController != null && playerController.isVisible()) {
                playerController.hideController();
            }
        }
    };

    public void toggleController() {
        // Any pending auto-hide is cancelled first, so a show always gets the full
        // CONTROLLER_HIDE_DELAY. Hiding does not re-post the task. When there is no controller,
        // this does nothing.
        this.mainHandler.removeCallbacks(hideControllerTask);
        if (this.playerController != null) {
            if (this.playerController.isVisible()) {
                this.playerController.hideController();
            } else {
                this.playerController.showController();
                this.mainHandler.postDelayed(hideControllerTask, CONTROLLER_HIDE_DELAY);
            }
        }
    }

    private void hideStatusHint() {
        if (this.delayHandler != null) {
            // Clearing the pending hint drops a status hint that is still waiting in
            // showHintWithDelay, so a hide always wins over an earlier show. The hide itself is
            // posted, not run at once.
            if (this.pendingHint != null) {
                this.delayHandler.removeCallbacks(this.pendingHint);
            }
            this.delayHandler.post(new Runnable() {
                @Override
                public void run() {
                    VideoFrame.this.statusBarView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Notifies onHideError even when the error panel was never created or was already hidden.
     */
    private void hideError() {
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
        if (errorListener != null) {
            errorListener.onHideError();
        }
    }

    /**
     * Undoes setSurfaceView. The player view is re-added only when it has no parent, at index 0 so
     * it draws beneath the later children of contentLayout, and then playback restarts.
     */
    public void restoreVideoView() {
        if (this.surfaceView != null) {
            this.contentLayout.removeView(this.surfaceView);
            this.surfaceView.setVisibility(View.GONE);
        }

        if (this.mediaPlayer != null && this.mediaPlayer.getView() != null) {
            if (this.mediaPlayer.getView().getParent() == null) {
                this.contentLayout.addView(this.mediaPlayer.getView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            this.mediaPlayer.setup();
            this.mediaPlayer.start();
            this.mediaPlayer.getView().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets scenario 1 and player type 1 and passes the three arguments as long properties. The
     * manager status becomes normal even when there is no player.
     */
    public void applyScenarioProperties(int first, int second, int third) {
        if (this.mediaPlayer != null && this.mediaPlayer.getView() != null) {
            this.mediaPlayer.getView().setVisibility(View.VISIBLE);
            this.mediaPlayer.setScenarioType(1);
            this.mediaPlayer.setPlayerType(1);
            this.mediaPlayer.setPropertyLong(20133, first);
            this.mediaPlayer.setPropertyLong(20134, second);
            this.mediaPlayer.setPropertyLong(20135, third);
        }
        VideoViewManager.getInstance().changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
    }

    /**
     * The timeshift status is set before the player is configured, so it applies even when no
     * player view exists.
     */
    public void startTimeshift(int defaultOffset) {
        this.timeshiftOffset = defaultOffset;
        VideoViewManager.getInstance().changeVideoStatus(VideoStatus.VIDEO_TIMESHIFT_STATUS);
        if (this.mediaPlayer != null && this.mediaPlayer.getView() != null) {
            this.mediaPlayer.getView().setVisibility(View.VISIBLE);
            this.mediaPlayer.setScenarioType(SCENARIO_VIDEO);
            this.mediaPlayer.setPlayerType(3);
            this.mediaPlayer.setPropertyLong(20132, 1);
        }

    }

    public boolean isPlayMode(int mode) {
        return playMode == mode;
    }

    /**
     * A null surface is ignored. Otherwise the player is released and its view hidden, and the
     * surface is added to contentLayout only when it has no parent.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        if (surfaceView != null) {
            if (this.mediaPlayer != null && this.mediaPlayer.getView() != null) {
                this.mediaPlayer.release();
                this.contentLayout.removeView(this.mediaPlayer.getView());
                this.mediaPlayer.getView().setVisibility(View.GONE);
            }

            this.surfaceView = surfaceView;
            this.surfaceView.setVisibility(View.VISIBLE);
            if (this.surfaceView.getParent() == null) {
                this.contentLayout.addView(this.surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

        }
    }

    public void setSeekStopListener(ISeekStopTrackingListener listener) {
        this.seekStopListener = listener;
    }

    public void setViewTouchListener(IOnVideoViewTouchListener listener) {
        this.viewTouchListener = listener;
    }

    public void setContainerShowListener(IOnVideoContainerShowListener listener) {
        this.containerShowListener = listener;
    }

    public void setWeexRenderListener(IOnWeexRenderStatusListener listener) {
        this.weexRenderListener = listener;
    }

    /**
     * Like switchToReplay and switchToPlayback, this changes the manager status to normal even
     * when the player or its view is missing.
     */
    private void switchToLive() {
        if (this.mediaPlayer != null && this.mediaPlayer.getView() != null) {
            this.mediaPlayer.getView().setVisibility(View.VISIBLE);
            this.mediaPlayer.setScenarioType(0);
            this.mediaPlayer.setPlayerType(3);
        }
        VideoViewManager.getInstance().changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
    }

    private void switchToReplay() {
        if (this.mediaPlayer != null && this.mediaPlayer.getView() != null) {
            this.mediaPlayer.getView().setVisibility(View.VISIBLE);
            this.mediaPlayer.setScenarioType(SCENARIO_VIDEO);
            this.mediaPlayer.setPlayerType(3);
        }
        VideoViewManager.getInstance().changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
    }

    private void switchToPlayback() {
        if (this.mediaPlayer != null && this.mediaPlayer.getView() != null) {
            this.mediaPlayer.getView().setVisibility(View.VISIBLE);
            this.mediaPlayer.setScenarioType(2);
            this.mediaPlayer.setPlayerType(3);
        }

        VideoViewManager.getInstance().changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
    }

    /**
     * Writes playMode directly rather than through setPlayMode, so the switch helpers do not run.
     * The live branch also tears down a visible controller. The media info JSON decides useArtp
     * only when it has that key: {"useArtp":true} yields true, and no key yields false. A
     * malformed string makes fastjson throw before playback starts.
     */
    public void playScenario(String fromMediaInfo, String mediaUrl, String playType) {
        if (TextUtils.isEmpty(mediaUrl) || mediaPlayer == null) {
            return;
        } else {
            if (VIDEO_TYPE.equals(playType)) {
                playMode = SCENARIO_VIDEO;
                VideoViewManager.getInstance().changeVideoStatus(VideoStatus.VIDEO_HEIGHLIGHT_STATUS);
                mediaPlayer.setScenarioType(SCENARIO_VIDEO);
                mediaPlayer.setPlayerType(3);
                mediaPlayer.setMediaType(MediaType.VIDEO);
                mediaPlayer.setNeedPlayControlView(false);
                mediaPlayer.hideController();
            } else {
                playMode = SCENARIO_LIVE;
                VideoViewManager.getInstance().changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
                mediaPlayer.setScenarioType(SCENARIO_LIVE);
                mediaPlayer.setPlayerType(3);
                mediaPlayer.setMediaType(MediaType.LIVE);
                mediaPlayer.setNeedPlayControlView(false);
                mediaPlayer.hideController();
                if (playerController != null && playerController.isVisible()) {
                    playerController.removeControllerView();
                    playerController.destroy();
                    playerController = null;
                }
            }
        }
        JSONObject obj = null;
        boolean useArtp = false;
        if (!TextUtils.isEmpty(fromMediaInfo)) {
            obj = JSON.parseObject(fromMediaInfo);
            if (obj != null && obj.containsKey("useArtp")) {
                useArtp = obj.getBoolean("useArtp");
            }
        }
        this.playUrlWithArtp(obj, mediaUrl, useArtp);
    }

    public void setErrorListener(IOnVideoErrorListener listener) {
        this.errorListener = listener;
    }

    public void setEndListener(IOnVideoEndListener endListener) {
        this.endListener = endListener;
    }

    public void setOrientationListener(IOnOrientationButtonClickedListener listener) {
        this.orientationListener = listener;
    }

    /**
     * The listener is kept in a field so that destroy can unregister it from the shared manager.
     */
    private void registerStatusListener() {
        videoStatusListener = new VideoViewManager.IOnVideoStatusListener() {
            @Override
            public void onSurfaceCreated() {
            }

            @Override
            public boolean onError(IMediaPlayer mediaPlayer, int extra, int extra1) {
                // Errors during timeshift are passed over entirely. An external listener can
                // consume an error first. In mode 1 the hint is cleared but no error panel
                // appears; other modes hide the end panel and show the error with isAnchor true.
                if (VideoViewManager.getInstance().videoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) {
                    return false;
                }
                if (externalStatusListener != null && externalStatusListener.onError(mediaPlayer, extra, extra1)) {
                    return true;
                }
                hideStatusHint();
                completed = false;
                if (!isPlayMode(1)) {
                    hideEndView();
                    showError(true, extra);
                }
                return false;
            }

            @Override
            public void onStart() {
                hideStatusHint();
                hideError();
            }

            @Override
            public boolean onInfo(IMediaPlayer mediaPlayer, long extra, long extra1, Object o) {
                // Each info event clears the completed state and the end panel before the code is
                // examined, and the callback returns true for every code.
                completed = false;
                hideEndView();
                switch ((int) extra) {
                    case 300:
                        // Code 300 shows the waiting hint after 1000 ms unless a hide cancels it
                        // first. Codes 702, 3 and 301 clear both the hint and the error panel.
                        showHintWithDelay(R.string.taolive_live_status_waiting, 1000);
                        break;
                    case 702:
                        hideStatusHint();
                        hideError();
                        break;
                    case 3:
                        hideStatusHint();
                        hideError();
                        break;
                    case 301:
                        hideStatusHint();
                        hideError();
                        break;
                    case 701:
                        // In mode 2, code 701 restarts the auto-hide timer and shows the
                        // controller for CONTROLLER_HIDE_DELAY.
                        if (playMode == STATE_VIDEO) {
                            mainHandler.removeCallbacks(hideControllerTask);
                            getOrCreatePlayerController().setDefaultControllerHolder();
                            getOrCreatePlayerController().showController();
                            mainHandler.postDelayed(hideControllerTask, CONTROLLER_HIDE_DELAY);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }

            @Override
            public void onPrepared() {
                completed = false;
            }

            @Override
            public void onNetworkChange(boolean connected, boolean isWifi) {
            }

            @Override
            public void onCompletion() {
                // Only video mode marks completion and releases the player here. Other modes keep
                // the player as it is.
                if (isPlayMode(SCENARIO_VIDEO)) {
                    completed = true;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onAnchorBack() {
                timeshiftOffset = SCENARIO_LIVE;
            }

            @Override
            public void onAnchorLeave() {
                timeshiftOffset = SCENARIO_TIMESHIFT;
                VideoStatus videoStatus = VideoViewManager.getInstance().videoStatus();
                if (videoStatus != VideoStatus.VIDEO_NORMAL_STATUS) {
                    return;
                }
            }

            // Marks playback complete, which blocks the small-window switch until a later prepare,
            // info or error event clears it.
            @Override
            public void onEnd() {
                timeshiftOffset = SCENARIO_VIDEO;
                completed = true;
                if (weexRenderListener == null || !weexRenderListener.isWeexRendering()) {
                    showEndView();
                }
            }

            @Override
            public void onVideoClick(int x, int y, int width, int height, int action, String params) {
            }
        };
        VideoViewManager.getInstance().registerListener(videoStatusListener);
    }

    /**
     * The delay is in milliseconds, and a delay of 0 still runs on a later turn of the handler's
     * loop. Replacing pendingHint means hideStatusHint cancels only the most recent hint.
     */
    private void showHintWithDelay(final int resId, int delay) {
        if (delayHandler != null) {
            if (pendingHint != null) {
                delayHandler.removeCallbacks(pendingHint);// 只显示一条提示
            }
            pendingHint = new Runnable() {
                @Override
                public void run() {
                    statusHintText.setText(resId);
                    statusBarView.setVisibility(View.VISIBLE);
                    if (containerShowListener != null) {
                        containerShowListener.onShow();
                    }
                }
            };
            delayHandler.postDelayed(pendingHint, delay);
        }
    }

    /**
     * The panel's views and click handlers are bound on the first call only. With isAnchor true,
     * the anchor-leave hint shows without a retry button. With false, code -103 shows the network
     * text and any other code the generic text. Each call notifies onShowError.
     */
    public void showError(boolean isAnchor, int errorCode) {
        if (errorView == null) {
            errorView = contentLayout.findViewById(R.id.taolive_video_error);
            errorCloseIcon = errorView.findViewById(R.id.ic_close);
            retryButton = errorView.findViewById(R.id.retry_btn);
            errorHintText = errorView.findViewById(R.id.taolive_video_error_hint);

            errorView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consume touches so they don't reach the views below.
                    return true;
                }
            });

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaPlayer != null) {
                        // The retry click shows the waiting hint at once and hides the panel
                        // without calling into the player, and it arranges for the next error to
                        // keep the current texts.
                        showHintWithDelay(R.string.taolive_live_status_waiting, 0);
                        hideError();
                        skipErrorOnce = true;
                    }
                }
            });
            errorCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (errorClickListener != null) {
                        errorClickListener.onClick();
                    }
                }
            });

            // Moves the panel above its siblings so it covers the player and the hint.
            errorView.bringToFront();
        }

        if (skipErrorOnce) {
            skipErrorOnce = false;
        } else {
            // Each error shown in full hides the area that setTagView fills.
            errorImgLayout.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);

            String errorText;
            if (!isAnchor) {
                if (errorCode == -103) {
                    errorText = context.getString(R.string.taolive_anchor_network_error);
                } else {
                    errorText = String.format(context.getString(R.string.taolive_video_error));
                }
                errorHintText.setText(errorText);
            } else {
                retryButton.setVisibility(View.GONE);
                errorHintText.setText(context.getString(R.string.lazlive_live_anchor_leave_hint));
            }
        }

        errorView.setVisibility(View.VISIBLE);
        if (errorListener != null) {
            errorListener.onShowError();
        }
    }
    public void setErrorClickListener(IOnVideoErrorClickListener listener) {
        this.errorClickListener = listener;
    }

    /**
     * The panel's views and handlers are bound on the first call only. onShowEnd fires on every
     * call, even when the panel is already visible, whereas hideEndView notifies only when it
     * actually hides the panel.
     */
    public void showEndView() {
        if (endView == null) {
            endView = contentLayout.findViewById(R.id.end_layout);
            endView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // 拦截触摸事件
                    return true;
                }
            });
            watchMoreButton = contentLayout.findViewById(R.id.watch_more_btn);
            watchMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (endListener != null) {
                        endListener.onWatchMoreClick();
                    }
                }
            });
            endCloseButton = contentLayout.findViewById(R.id.end_ic_close);
            endCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (endListener != null) {
                        endListener.onCloseClick();
                    }
                }
            });
            endView.bringToFront();
        }

        endView.setVisibility(View.VISIBLE);

        if (endListener != null) {
            endListener.onShowEnd();
        }
    }

    public void hideEndView() {
        if (endView != null && endView.getVisibility() == View.VISIBLE) {
            endView.setVisibility(View.GONE);
            if (endListener != null) {
                endListener.onHideEnd();
            }
        }
    }

    public void setExternalStatusListener(VideoViewManager.IOnVideoStatusListener listener) {
        externalStatusListener = listener;
    }

    /**
     * Replaces whatever the error-image area held; a null view just empties it.
     */
    public void setTagView(String tag, View view) {
        this.tag = tag;
        if (errorImgLayout != null) {
            errorImgLayout.removeAllViews();
            if (view != null) {
                errorImgLayout.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAspectRatio(MediaAspectRatio ratio) {
        VideoViewManager.getInstance().setMediaAspectRatio(ratio);
    }

    /**
     * The stop broadcast goes out only while a check is running, but the permission state is
     * cleared in every case.
     */
    private void stopPermissionCheck() {
        if (PermissonUtils.isChecking()) {
            Intent intent = new Intent("com.taobao.taolive.sdk.permission.stop");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        PermissonUtils.clear();
    }

    // Asks for the overlay permission before switching to the small window.
    private static class PermissionShowRunnable implements Runnable {
        /**
         * Holds a strong reference to the frame until the posted task runs.
         */
        private final VideoFrame frame;
        private final String url;
        /**
         * Carries the useArtc argument through to switchToSmallWindow.
         */
        private final boolean flag;
        private final Runnable onDone;

        PermissionShowRunnable(VideoFrame frame, String url, boolean flag, Runnable onDone) {
            this.frame = frame;
            this.url = url;
            this.flag = flag;
            this.onDone = onDone;
        }

        @Override
        public void run() {
            PermissonUtils.check(frame.context, new PermissionResultCallback(this));
        }
    }

    /**
     * Either result runs onDone exactly once. A denial pauses and runs onDone here, and a grant
     * reaches switchToSmallWindow, which runs onDone on success and on failure.
     */
    private static class PermissionResultCallback implements PermissonUtils.IPermissonCheckListener {
        private final PermissionShowRunnable owner;

        PermissionResultCallback(PermissionShowRunnable owner) {
            this.owner = owner;
        }

        @Override
        public void onDenied() {
            if (owner.frame.pauseOrRelease()) {
                owner.frame.resumeOnShow = true;
            }
            if (owner.onDone != null) {
                owner.onDone.run();
            }
        }

        @Override
        public void onGranted() {
            owner.frame.switchToSmallWindow(owner.url, owner.flag, owner.onDone);
        }
    }

}
