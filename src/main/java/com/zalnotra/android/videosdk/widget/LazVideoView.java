/*
 * Wraps a TaoLiveVideoView player in a FrameLayout and adapts it to IVideoView, layering a blurred
 * background and a cover image inside the player view. Parameters arrive through setVideoParams or
 * setSrc. handleSetParam builds the player config, asks VideoDataModel whether the source must be
 * fetched first, and then either sets the video path at once or leaves that to the model's
 * callback. Starting is split: start and doStart queue MSG_PLAY on PlayHandler, which keeps
 * deferring until the surface exists and no fetch is pending; realStart then applies the mute
 * state and starts the player. Player events are forwarded to the completion, info and status
 * listeners, and the first rendered frame hides the cover. release unregisters those listeners and
 * clears params, so setVideoParams must be called again before playback can resume.
 */
package com.zalnotra.android.videosdk.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videosdk.model.VideoDataModel;
import com.zalnotra.android.videosdk.params.LazVideoViewParams;
import com.zalnotra.android.videosdk.preload.PreloadManager;
import com.zalnotra.android.videosdk.rpc.callback.MtopCallback;
import com.zalnotra.android.videosdk.utils.CommonUtils;
import com.zalnotra.android.videosdk.utils.LogAdapterImpl;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.IRenderView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LazVideoView extends FrameLayout implements LifecycleObserver, IVideoView  {

    private static final String TAG = "LazVideoView";

    private final Context mContext;

    private LazVideoViewParams mParams;

    /**
     * Created in the constructor and never reassigned. The background and cover views are added as
     * its own children, so they move with it when getView detaches it.
     */
    private final TaoLiveVideoView mTaoVideoView;



    public static final int SCALE_TYPE_FIT_CENTER = 0;

    public static final int SCALE_TYPE_FIT_XY = 3;

    /**
     * Cached by getTextureView on the first successful lookup among the player's children, and
     * null until a TextureView child exists.
     */
    private TextureView mTextureView;

    private TUrlImageView mCoverView;
    private ImageView mBackgroundView;

    /**
     * Applied to the player volume by realStart, and by setMute only while playing, so a mute set
     * before playback takes effect when realStart runs.
     */
    private boolean mIsMute = false;

    /**
     * Set by the surface-created callback and never cleared here. MSG_PLAY keeps waiting while it
     * is false.
     */
    private boolean mSurfaceReady = false;

    /**
     * Set by start only when a VideoPrepareListener is present. While it is true, handleSetParam
     * ignores new params and resume restarts playback. It is cleared by release.
     */
    private boolean mStarted = false;

    /**
     * Stays true until realStart runs. The surface and fetch callbacks queue an auto-play MSG_PLAY
     * only while it is true, so auto-play fires at most once per view.
     */
    private boolean mFirstLoad = true;

    /**
     * Set by release, and start returns early while it is true. setVideoParams clears it, which is
     * what allows playback after a release.
     */
    private boolean isRelease = false;

    private OnCompletionListener mOnCompletionListener;

    private OnInfoListener mOnInfoListener;

    /**
     * Forwards player completion to both the plain completion listener and the status listener,
     * each only if it is set.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
            if (mVideoStatusListener != null) {
                mVideoStatusListener.onComplete();
            }
        }
    };

    private VideoPrepareListener mVideoListener;
    private FocusListener mFocusListener;

    private IOnVideoStatusListener mVideoStatusListener;

    /**
     * Passes only the extra code to the status listener and returns false, so this handler does
     * not mark the error as handled.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (mVideoStatusListener != null) {
                mVideoStatusListener.onError(extra);
            }

            return false;
        }
    };

    /**
     * Start and pause are each reported twice: as MEDIA_ACTION_START or MEDIA_ACTION_PAUSE to
     * OnInfoListener, and as onStart or onPause to the status listener.
     */
    private TaoLiveVideoView.OnStartListener onStartListener = new TaoLiveVideoView.OnStartListener() {
        @Override
        public void onStart(IMediaPlayer mp) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(MEDIA_ACTION_START);
            }
            if (mVideoStatusListener != null) {
                mVideoStatusListener.onStart();
            }
        }
    };

    private TaoLiveVideoView.OnPauseListener onPauseListener = new TaoLiveVideoView.OnPauseListener() {
        @Override
        public void onPause(IMediaPlayer mp) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(MEDIA_ACTION_PAUSE);
            }
            if (mVideoStatusListener != null) {
                mVideoStatusListener.onPause();
            }
        }
    };

    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, long what, long extra, long income, Object bundle) {
            // The long code is narrowed to int to match the IMediaPlayer constants. Codes not
            // listed fall through and still return true.
            switch ((int)what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    if (mVideoStatusListener != null) {
                        mVideoStatusListener.onFirstFrameRendered();
                    }
                    // showCover(false) only schedules the swap 500 ms later, so the cover stays
                    // visible briefly after the first frame.
                    showCover(false);

                    // needPause is set by pause() and cleared by doStart. If pause was requested
                    // while the player was still starting, the player is stopped here once the
                    // first frame has rendered.
                    if (needPause) {
                        if (mSurfaceReady && isPlaying()) {
                            mTaoVideoView.pause();
                        }
                    }
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    if (mVideoStatusListener != null) {
                        mVideoStatusListener.onStalled();
                    }
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    if (mVideoStatusListener != null) {
                        mVideoStatusListener.onBufferEnd();
                    }
                    break;
                }
            }
            return true;
        }
    };

    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer player) {
            if (mVideoStatusListener != null) {
                mVideoStatusListener.onPrepared();
            }
        }
    };

    public LazVideoView(Context context) {
        this(context, null);
    }

    public LazVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * playHandler and model are assigned last, after the child views and the surface listener are
     * set up. Nothing that runs inside the constructor before those lines may use them.
     */
    public LazVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTaoVideoView = new TaoLiveVideoView(mContext);
        registerListeners();
        mTaoVideoView.setLogAdapter(new LogAdapterImpl());
        addView(mTaoVideoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addBackgroundView();
        addCoverView();
        // Surface readiness is one of the two conditions MSG_PLAY waits on. With autoPlay on, the
        // surface callback also queues playback on first load.
        mTaoVideoView.setSurfaceListener(new TaoLiveVideoView.SurfaceListener() {
            @Override
            public void onSurfaceCreated() {
                mSurfaceReady = true;
                if (autoPlay) {
                    // The hasMessages check stops a second MSG_PLAY chain from being queued while
                    // one is already waiting.
                    if (mFirstLoad && !playHandler.hasMessages(MSG_PLAY)) {
                        playHandler.sendEmptyMessage(MSG_PLAY);
                    }
                }
            }

            @Override
            public void onSurfaceDestroyed() {
            }
        });
        mTaoVideoView.setPlayerType(3);
        if (mContext instanceof LifecycleOwner) {
            setLifecycleOwner((LifecycleOwner)mContext);
        }
        playHandler = new PlayHandler(this);

        // The model's callback ends the fetch wait: prefetchData goes false, the resolved path is
        // handed to the player, and auto-play is queued under the same conditions as in the
        // surface callback.
        model = new VideoDataModel(context, new MtopCallback() {
            @Override
            public void onSuccess() {
                prefetchData = false;
                // mVideoId is overwritten with the value model.getVideoUrl returns, so after a
                // fetch it holds that value rather than the id.
                mVideoId = model.getVideoUrl(mVideoId);
                if (mTaoVideoView != null) {
                    mTaoVideoView.setVideoPath(mVideoId);
                }
                if (autoPlay) {
                    if (mFirstLoad && !playHandler.hasMessages(MSG_PLAY)) {
                        playHandler.sendEmptyMessage(MSG_PLAY);
                    }
                }
            }

            @Override
            public void onError() {
                // Clearing prefetchData on error lets a waiting MSG_PLAY proceed to realStart
                // instead of deferring forever.
                prefetchData = false;
            }
        });
        mTaoVideoView.setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Starts true, so MSG_PLAY waits until handleSetParam has run at least once. After that it
     * holds the fetchVideoUrl result until the model's callback clears it.
     */
    private boolean prefetchData = true;

    /**
     * The result is treated as "a fetch is pending". When it is true, handleSetParam leaves
     * setting the path to the model's callback.
     */
    private boolean fetchVideoUrl(final Context context) {
        return model.fetchVideoData(mVideoId, true);
    }

    /**
     * Fills the player view with FIT_XY. setVideoParams loads a blurred copy of the cover URL into
     * it.
     */
    private void addBackgroundView() {
        mBackgroundView = new ImageView(mContext);
        mBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBackgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTaoVideoView.addView(mBackgroundView);
    }


    /**
     * Added after the background, so it is drawn above it. CENTER_CROP can be changed later
     * through setCoverScaleType.
     */
    private void addCoverView() {
        mCoverView = new TUrlImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mCoverView.setLayoutParams(params);
        mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTaoVideoView.addView(mCoverView, params);
    }

    /**
     * Read only by the surface and fetch callbacks. It has no effect once the first realStart has
     * run and cleared mFirstLoad.
     */
    private boolean autoPlay;

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setControls(boolean controls) {
        this.controls = controls;
    }

    public void setCoverScaleType(ImageView.ScaleType scaleType) {
        if (mCoverView != null) {
            mCoverView.setScaleType(scaleType);
        }
    }

    public interface OnCompletionListener {
        public void onCompletion();
    }

    public interface OnInfoListener {
        public void onInfo(int action);
    }

    public interface VideoPrepareListener {
        public void onParamInitBegin();
        public void onParamInitEnd();
        public void onVideoStart();
    }

    public interface FocusListener {
        public void handleFocus(boolean hasFocus);
    }

    @Override
    public boolean getMuted() {
        return mIsMute;
    }

    /**
     * Forwards the flag to setLooping, which applies it to the player and stores it for isLooping.
     */
    @Override
    public void setLoop(boolean isMute) {
        setLooping(isMute);
    }

    /**
     * Same as start, so it does nothing after release until setVideoParams clears isRelease.
     */
    @Override
    public void play() {
        start();
    }

    @Override
    public void setOnVideoStatusListener(IOnVideoStatusListener listener) {
        mVideoStatusListener = listener;
    }

    @Override
    public void setCurrentTime(long currentTime) {
        // The value is narrowed to int and passed to seekTo without conversion.
        if (mTaoVideoView != null) {
            mTaoVideoView.seekTo((int)currentTime);
        }
    }

    @Override
    public long getCurrentTime() {
        // Divides the player position by 1000, so 12500 becomes 12. Returns 0 if there is no
        // player.
        return mTaoVideoView != null ? mTaoVideoView.getCurrentPosition()/1000 : 0;
    }

    @Override
    public void setMuted(boolean isMute) {
        setMute(isMute);
    }

    /**
     * Detaches the inner player from its current parent, normally this view, so the caller can
     * place it elsewhere. The cover and background go with it because they are its children.
     */
    @Override
    public View getView() {
        if (mTaoVideoView != null && mTaoVideoView.getParent() != null) {
            ((ViewGroup)mTaoVideoView.getParent()).removeView(mTaoVideoView);
        }
        return mTaoVideoView;
    }
    /**
     * One URL serves as the cache key, the video id and the feed id. handleSetParam loads it
     * unless playback has already started, and previously set spm and business id values are kept.
     */
    @Override
    public void setSrc(String url) {
        if (mParams == null) {
            mParams = new LazVideoViewParams();
        }
        mParams.mCacheKey = url;
        mParams.mVideoId = url;
        mParams.feedId = url;
        handleSetParam();
        if (mTaoVideoView != null) {
            mTaoVideoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With controls off, a tap opens the internal video page through an implicit
                    // intent limited to this app's package, instead of handing the tap to a
                    // controller.
                    if (!controls) {
                        Intent intent = new Intent();
                        intent.setAction("com.zalnotra.wireless.action.navigator.INTERNAL_NAVIGATION");
                        intent.addCategory("com.zalnotra.wireless.category.navigator.INTERNAL_NAVIGATION");
                        intent.setPackage(mTaoVideoView.getContext().getPackageName());
                        // Each value is passed through Uri.encode so ids containing & or = cannot
                        // split the query. mIsMute is appended as true or false.
                        intent.setData(Uri.parse("http://native.m.shop.example/videoPlay?videoId=" + Uri.encode(url) + "&source=" + Uri.encode(url) + "&videoMute=" + mIsMute + "&videoSpm=" + Uri.encode(mParams.spmUrl) + "&videoBizId=" + Uri.encode(mParams.mBizId)));
                        mTaoVideoView.getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void setLandscape(boolean isLandscape) {

    }

    @Override
    public boolean isPlaying() {
        return mTaoVideoView != null && mTaoVideoView.isPlaying();
    }

    /**
     * Switching to a different mVideoId fully releases the player and re-registers the listeners
     * that release removed. With the same id the player is kept, and if playback has started
     * handleSetParam returns early.
     */
    public void setVideoParams(LazVideoViewParams params) {
        String currentVideoId = params.mVideoId;
        isRelease = false;
        if (mParams != null && !mParams.mVideoId.equals(params.mVideoId)) {
            mStarted = false;
            release();
            // release has just set isRelease to true, so it is reset here for start to work.
            isRelease = false;
            registerListeners();
        }
        mParams = params;
        handleSetParam();

        //loading blur background
        Phenix.instance().load(mParams.mCoverUrl)
                .bitmapProcessors(new BlurBitmapProcessor(getContext(), 15, 8))
                .into(mBackgroundView);
    }

    private int testCount = 1;
    public void quit() {
    }
    /**
     * Holds the view weakly so queued messages do not keep a discarded view alive. A message that
     * arrives after the view is collected is dropped.
     */
    public static class PlayHandler extends Handler {
        private WeakReference<LazVideoView> reference;

        public PlayHandler(LazVideoView videoView) {
            reference = new WeakReference<>(videoView);
        }

        @Override
        public void handleMessage(Message msg) {
            LazVideoView videoView = reference.get();
            if (null == videoView) {
                return;
            }
            switch (msg.what) {
                // Once the surface exists and no fetch is pending, the player is started once and
                // any other queued MSG_PLAY is removed, so duplicate requests collapse into one
                // start.
                case MSG_PLAY:
                    if (!videoView.mSurfaceReady || videoView.prefetchData) {
                        sendEmptyMessageDelayed(MSG_PLAY, 5);
                    } else {
                        videoView.realStart();
                        removeMessages(MSG_PLAY);
                    }
                    break;

                case 2: {
                    videoView.testCount++;
                    if (videoView.testCount <= 20) {

                        Random random = new Random();
                        String currentVideoId = PreloadManager.MOCK_DATA[random.nextInt(PreloadManager.MOCK_DATA.length)];
                        currentVideoId = PreloadManager.MOCK_DATA[3];
                        PreloadManager.getInstance().currentVideoPlay("test", currentVideoId);
                    }
                }
            }
        }
    }

    public static final int MSG_PLAY = 1;

    private PlayHandler playHandler;

    private void handleSetParam() {
        // Does nothing without params or once playback has started, so later calls such as setSrc
        // do not reload a running video.
        if (mParams == null) {
            return;
        } else if (mStarted) {
            return;
        }

        if (mVideoListener != null) {
            mVideoListener.onParamInitBegin();
        }

        mVideoId = mParams.mVideoId;
        String businessId = mParams.mBizId;
        // Unless the model's notPrefechData returns true for this id, feedId is replaced by the
        // video id before the config copies it.
        if (!model.notPrefechData(mVideoId)) {
            mParams.feedId = mVideoId;
        }
        TaoLiveVideoViewConfig config = setupTaoLiveVideoViewConfig(mParams, businessId);
        // The id becomes the config's playToken. The chained assignment leaves mVideoId unchanged.
        mVideoId = config.playToken = mVideoId;

        // An empty id falls back to the mVideoIds list. With neither, an exception is thrown, so
        // params must carry some source. playToken keeps the value set above.
        if (TextUtils.isEmpty(mVideoId)) {
            int size = mParams.mVideoIds != null ? mParams.mVideoIds.size() : 0;
            if (size <= 0) {
                throw new RuntimeException("video source not specified.");
            }
            // on Wi-Fi take the first source, otherwise the last one
            int index = CommonUtils.isWifi(mContext) ? 0 : (size - 1);
            mVideoId = mParams.mVideoIds.get(index);
        }
        // Left empty on devices flagged by CommonUtils, as setupTaoLiveVideoViewConfig clears it.
        if (!CommonUtils.isUncompitableDevice()) {
            // The hash is taken from the id actually chosen, after the list fallback.
            config.videoHash = CommonUtils.textToMD5(mVideoId);
        }

        // Asking the model first decides the path: if a fetch is pending, the player gets no path
        // until the callback sets one; otherwise the id is resolved and set immediately.
        prefetchData = fetchVideoUrl(LazVideoView.this.getContext());
        mTaoVideoView.initConfig(config);
        mTaoVideoView.seekTo(0);
        // The hash computed above is re-applied to the config object the player returns after
        // initConfig.
        mTaoVideoView.getConfig().videoHash = config.videoHash;
        if (!prefetchData) {
            mVideoId = model.getVideoUrl(mVideoId);
            mTaoVideoView.setVideoPath(mVideoId);
        }

        // The cover and the controller state are refreshed each time params are accepted.
        loadCover(mParams);
        setAfterTaoliveInit();

        if (mVideoListener != null) {
            mVideoListener.onParamInitEnd();
        }
    }

    @NonNull
    private TaoLiveVideoViewConfig setupTaoLiveVideoViewConfig(LazVideoViewParams mParams, String businessId) {
        TaoLiveVideoViewConfig config = new TaoLiveVideoViewConfig(businessId);
        config.playType = 2;
        config.d = 0;
        config.a = 3;
        config.scenarioType = 2;
        config.o = true;
        config.accountId = 	mParams.mAccountId;
        config.expectedVideoInfo = mParams.mExpectedVideoInfo;
        config.feedId = mParams.feedId;
        config.spm = mParams.spmUrl;
        if (Build.VERSION.SDK_INT < 23) {
            config.f = 0;
        } else {
            config.f = 1;
        }
        config.g = 0;
        config.n = false;
        config.m = true;
        // On devices flagged by CommonUtils the second setting is lowered and the hash is cleared;
        // handleSetParam leaves it empty.
        if (CommonUtils.isUncompitableDevice()) {
            config.a = 2;
            config.videoHash = "";
        }
        return config;
    }

    /**
     * Called from the constructor and again after a release in setVideoParams, because release
     * unregisters these same six listener objects.
     */
    private void registerListeners() {
        if (mTaoVideoView == null) {
            return;
        }
        mTaoVideoView.registerOnCompletionListener(onCompletionListener);
        mTaoVideoView.registerOnErrorListener(onErrorListener);
        mTaoVideoView.registerOnStartListener(onStartListener);
        mTaoVideoView.registerOnPauseListener(onPauseListener);
        mTaoVideoView.registerOnInfoListener(onInfoListener);
        mTaoVideoView.registerOnPreparedListener(onPreparedListener);
    }

    /**
     * mTaoVideoView is final and assigned in the constructor, so it is non-null whenever this
     * runs.
     */
    private void unregisterListeners() {
        mTaoVideoView.unregisterOnCompletionListener(onCompletionListener);
        mTaoVideoView.unregisterOnErrorListener(onErrorListener);
        mTaoVideoView.unregisterOnStartListener(onStartListener);
        mTaoVideoView.unregisterOnPauseListener(onPauseListener);
        mTaoVideoView.unregisterOnInfoListener(onInfoListener);
        mTaoVideoView.unregisterOnPreparedListener(onPreparedListener);
    }

    /**
     * Any string other than contain or cover, or a missing render view, changes nothing.
     */
    @Override
    public void setScale(String type) {
        IRenderView renderView = mTaoVideoView.getRenderView();
        if (renderView != null) {
            if ("contain".equals(type)) {
                renderView.setAspectRatio(0);
            } else if ("cover".equals(type)) {
                renderView.setAspectRatio(1);
            }
        }
    }

    @Override
    public void setSpm(String spm) {
        // setVideoParams replaces mParams, so a value set here before it is lost; setSrc keeps it.
        if (mParams == null) {
            mParams = new LazVideoViewParams();
        }
        mParams.spmUrl = spm;
        // Also pushed to the live config when one exists, so the call takes effect before or after
        // params are loaded.
        if (mTaoVideoView != null && mTaoVideoView.getConfig() != null) {
            mTaoVideoView.getConfig().spm = spm;
        }
    }

    @Override
    public void setBusinessId(String businessId) {
        if (mParams == null) {
            mParams = new LazVideoViewParams();
        }
        // Stored for later configs and pushed to the live config when one exists, the same way as
        // setSpm.
        mParams.mBizId = businessId;
        if (mTaoVideoView != null && mTaoVideoView.getConfig() != null) {
            mTaoVideoView.getConfig().businessId = businessId;
        }
    }

    /**
     * Sets both channels directly without touching mIsMute, so a later realStart or setMute
     * overrides this volume.
     */
    @Override
    public void setVolume(float volume) {
        if (mTaoVideoView != null) {
            mTaoVideoView.setVolume(volume, volume);
        }
    }

    /**
     * A non-empty cover URL is used twice: it is shown in the cover view, raised above its
     * siblings, and it is fetched separately so the player receives the drawable as its own cover.
     * Load failures are ignored.
     */
    private void loadCover(LazVideoViewParams params) {
        if (!TextUtils.isEmpty(params.mCoverUrl)) {
            mCoverView.setImageUrl(params.mCoverUrl);
            mCoverView.bringToFront();
            mCoverView.requestLayout();
        }
        if (!TextUtils.isEmpty(params.mCoverUrl)) {
            Phenix.instance().load(params.mCoverUrl).succListener(
                    new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succEvent) {
                            mTaoVideoView.setCoverImg(succEvent.getDrawable(), true);
                            return false;
                        }
                    }
            ).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    return false;
                }
            }).fetch();
        }
    }

    public TaoLiveVideoView getVideoView() {
        return mTaoVideoView;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        // Drops any queued play request and sets needPause, so if playback was still starting, the
        // first rendered frame pauses the player.
        if (isPlaying()) {
            mTaoVideoView.pause();
        }

        if (playHandler != null) {
            playHandler.removeMessages(MSG_PLAY);
        }

        needPause = true;
    }



    public void resume() {
        // Restarts only when start had set mStarted, which needs a VideoPrepareListener. release
        // clears mStarted, so this does nothing after a release.
        if (mStarted) {
            doStart();
        }
    }

    public void release() {
        release(true);
    }

    /**
     * Clears params and the started flag so the next setVideoParams loads from scratch. Removing
     * MSG_PLAY last stops a queued start from reaching realStart after release.
     */
    public void release(boolean clearLastFrame) {
        mParams = null;
        mStarted = false;
        unregisterListeners();
        if (mTaoVideoView != null) {
            if (clearLastFrame) {
                mTaoVideoView.release();
            } else {
                mTaoVideoView.release(false);
            }
        }
        isRelease = true;

        if (playHandler != null) {
            playHandler.removeMessages(MSG_PLAY);
        }
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The default handling runs before the focus change is relayed to FocusListener.
        super.onWindowFocusChanged(hasWindowFocus);
        if (mFocusListener != null) {
            mFocusListener.handleFocus(hasWindowFocus);
        }
    }

    public void setFocusListener(FocusListener listener) {
        mFocusListener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(MEDIA_ACTION_ERROR);
        }
        return true;
    }

    /**
     * Start playback
     */
    public void start() {
        // After release this does nothing until setVideoParams resets isRelease.
        if (isRelease) {
            return;
        }
        // onVideoStart fires once per started video. Without a VideoPrepareListener, mStarted
        // stays false.
        if (mVideoListener != null && !mStarted) {
            mStarted = true;
            mVideoListener.onVideoStart();
        }
        doStart();
    }

    /**
     * Needs mParams to be non-null, so it must follow setVideoParams or setSrc. It clears
     * needPause so the first frame does not pause, and tells PreloadManager which video is now
     * playing before queueing MSG_PLAY.
     */
    private void doStart() {
        needPause = false;
        PreloadManager.getInstance().hasEnoughCache(mVideoId);
        PreloadManager.getInstance().currentVideoPlay(mParams.preloadBusId, mParams.mVideoId);
        // retried every 5ms until the surface is ready and the url is fetched
        if (!playHandler.hasMessages(MSG_PLAY)) {
            playHandler.sendEmptyMessage(MSG_PLAY);
        }
    }

    private void realStart() {
        // Clearing this stops later surface or fetch callbacks from auto-playing again.
        mFirstLoad = false;
        // Volume is applied from mIsMute on both sides of start, so the mute state is in place
        // before the player begins and again once it has started.
        if (mIsMute) {
            mTaoVideoView.setVolume(0.0f, 0.0f);
        } else {
            mTaoVideoView.setVolume(1.0f, 1.0f);
        }
        mTaoVideoView.start();
        if (mIsMute) {
            mTaoVideoView.setVolume(0.0f, 0.0f);
        } else {
            mTaoVideoView.setVolume(1.0f, 1.0f);
        }
    }

    /**
     * Applied to the player at once and remembered for isLooping.
     */
    public void setLooping(boolean flag) {
        mIsLoop = flag;
        mTaoVideoView.setLooping(flag);
    }

    public void setMute(boolean isMute) {
        // While the player is not playing only the flag changes. realStart applies it when
        // playback begins.
        mIsMute = isMute;
        if (isPlaying()) {
            if (isMute) {
                mTaoVideoView.setVolume(0.0f, 0.0f);
            } else {
                mTaoVideoView.setVolume(1.0f, 1.0f);
            }
        }
    }

    public boolean isMute() {
        return getMuted();
    }

    public boolean isLooping() {
        return mIsLoop;
    }

    /**
     * Action codes passed to OnInfoListener for start, pause and error.
     */
    public static final int MEDIA_ACTION_START = 1001;
    public static final int MEDIA_ACTION_PAUSE = 1002;
    public static final int MEDIA_ACTION_ERROR = 1003;

    /**
     * Holds the id from params, and later the value model.getVideoUrl returns for it. doStart
     * passes it to PreloadManager's cache check.
     */
    private String mVideoId;
    private boolean mIsLoop;
    /**
     * Set by pause and cleared by doStart. It is read when the first frame renders.
     */
    private boolean needPause;
    /**
     * When true, setAfterTaoliveInit shows a PlayerController. When false, a tap on the player
     * opens the internal video page instead.
     */
    private boolean controls;
    private PlayerController controller;
    private VideoDataModel model;
    private final Map<String, VideoDataModel> mCacheMap = new HashMap<>();

    public ImageView getBackImage() {
        return mBackgroundView;
    }

    public boolean isHitCache() {
        return false;
    }

    private void setLifecycleOwner(@NonNull LifecycleOwner owner) {
    }


    /**
     * The controller is created once and reused. Turning controls off later hides it but keeps it,
     * so turning them on again shows the same one.
     */
    private void setAfterTaoliveInit() {
        if (controls) {
            if (controller == null) {
                controller = new PlayerController(mContext, mTaoVideoView);
                controller.setDefaultControllerHolder();
                controller.setPlayProgressListener(new PlayerController.PlayProgressListener() {
                    @Override
                    public void onPlayProgress(int postion) {
                        if (mVideoStatusListener != null) {
                            // Progress is reported in whole units of a thousand, for example 12500
                            // becomes 12.
                            mVideoStatusListener.onTimeUpdate(postion/1000);
                        }
                    }
                });
                // Touch on the player is blocked in full screen and unblocked on return. Both
                // callbacks return false.
                controller.setToggleScreenListener(new PlayerController.ToggleScreenListener() {
                    @Override
                    public boolean toFullScreen() {
                        mTaoVideoView.blockTouchEvent(true);
                        return false;
                    }

                    @Override
                    public boolean toNormalScreen() {
                        mTaoVideoView.blockTouchEvent(false);
                        return false;
                    }
                });

            }
            controller.showController();
            controller.refreshController();
        } else if (controller != null)  {
            controller.hideController();
        }


    }

    /**
     * 显示或隐藏封面图
     * @param show
     */
    public void showCover(final boolean show) {
        if (mCoverView != null ) {
            // Runs 500 ms later on playHandler's looper. The cover and the TextureView get
            // opposite visibility, and INVISIBLE rather than GONE keeps their layout in place.
            playHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCoverView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    View childView = getTextureView();
                    if (childView != null) {
                        childView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            }, 500);
        }
    }

    public LazVideoViewParams getParams() {
        return mParams;
    }


    public int getVideoDuration() {
        return (mTaoVideoView != null) ? mTaoVideoView.getDuration() : -1;
    }

    @Override
    public int getVideoHeight() {
        // A positive height from params takes priority over what the player reports. Returns -1
        // only if there is no player.
        if (mParams != null && mParams.mVideoHeight > 0) {
            return mParams.mVideoHeight;
        }
        return (mTaoVideoView != null) ? mTaoVideoView.getVideoHeight() : -1;
    }

    @Override
    public int getVideoWidth() {
        // A positive width from params takes priority over what the player reports. Returns -1
        // only if there is no player.
        if (mParams != null && mParams.mVideoWidth > 0) {
            return mParams.mVideoWidth;
        }
        return (mTaoVideoView != null) ? mTaoVideoView.getVideoWidth() : -1;
    }

    public void setVideoListener(VideoPrepareListener listener) {
        mVideoListener = listener;
    }

    public String setToken(String token) {
        // Writes to the player's current config. The next accepted params build a new config whose
        // playToken is the video id.
        mTaoVideoView.getConfig().playToken = token;
        return token;
    }

    public String getToken() {
        return mTaoVideoView.getConfig().playToken;
    }

    public int getCurrentPosition() {
        return (mTaoVideoView != null) ? mTaoVideoView.getCurrentPosition() : 0;
    }

    public void seekTo(int seconds) {
        // The value goes to the player with no conversion.
        mTaoVideoView.seekTo(seconds);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public View getTextureView() {
        // Searches only the player's direct children. If none is a TextureView, null is returned
        // and the search runs again on the next call.
        if (mTextureView == null) {
            for (int i = 0; i < mTaoVideoView.getChildCount(); i++) {
                View childView = mTaoVideoView.getChildAt(i);
                if (childView instanceof TextureView) {
                    mTextureView = (TextureView) childView;
                    break;
                }
            }
        }
        return mTextureView;
    }

    public void setScaleType(int type) {
        if (mTaoVideoView != null) {
            // The int is passed straight to the player's setAspectRatio.
            mTaoVideoView.setAspectRatio(type);
        }
    }

}
