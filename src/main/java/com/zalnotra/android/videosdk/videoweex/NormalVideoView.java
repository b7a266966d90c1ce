/*
 * Adapts a TaoLiveVideoView to IVideoView, configured at construction for live or on-demand play.
 * The constructor registers player listeners that forward completion, error, start, pause, info
 * and prepared events to one IOnVideoStatusListener. Each forward checks for null, so events that
 * arrive before setOnVideoStatusListener are dropped. Autoplay waits for the surface: the first
 * surface creation starts playback if autoplay is on. In live mode, seeking, looping and controls
 * do nothing, and the current time is reported as 0.
 */
package com.zalnotra.android.videosdk.videoweex;

import android.content.Context;
import android.view.View;

import com.zalnotra.android.videosdk.widget.IVideoView;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.IRenderView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class NormalVideoView implements IVideoView {

  /**
   * Kept to build the PlayerController lazily in setControls.
   */
  private Context mContext;

  private TaoLiveVideoViewConfig mConfig;

  private TaoLiveVideoView mVideoView;

  private IOnVideoStatusListener mVideoStatusListener;

  private PlayerController mController;

  private boolean mIsLive;

  /**
   * Cleared after the first autoplay start, so later surface re-creations do not restart playback.
   */
  private boolean mFirstLoad = true;

  private boolean mAutoPlay;

  /**
   * Cached so that getMuted can answer without querying the player.
   */
  private boolean mMuted = false;

  public NormalVideoView(Context context, boolean isLive, String weexUrl) {
    mContext = context;

    mIsLive = isLive;

    mConfig = new TaoLiveVideoViewConfig("AliWeexVideo");
    // The Weex bundle URL is stored as the feed id.
    mConfig.feedId = weexUrl;
    mConfig.scenarioType = 2;
    mConfig.playType = mIsLive ? 0 : 2; // 播放类型：直播为0，点播为2
    mVideoView = new TaoLiveVideoView(context);
    mVideoView.initConfig(mConfig);
    mVideoView.setSurfaceListener(new TaoLiveVideoView.SurfaceListener() {
      @Override
      public void onSurfaceCreated() {
        // mAutoPlay is read only at this point, so setAutoPlay has an effect only if it is called
        // before the first surface is created.
        if (mAutoPlay && mFirstLoad) {
          mVideoView.start();
          mFirstLoad = false;
        }
      }

      @Override
      public void onSurfaceDestroyed() {

      }
    });
    mVideoView.registerOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (mVideoStatusListener != null) {
          mVideoStatusListener.onComplete();
        }
      }
    });
    mVideoView.registerOnErrorListener(new IMediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (mVideoStatusListener != null) {
          // The extra value, not what, is passed on as the error code, and this is the value the
          // Weex component maps through covertErrCode.
          mVideoStatusListener.onError(extra);
        }
        return false;
      }
    });
    mVideoView.registerOnStartListener(new TaoLiveVideoView.OnStartListener() {
      @Override
      public void onStart(IMediaPlayer iMediaPlayer) {
        if (mVideoStatusListener != null) {
          mVideoStatusListener.onStart();
        }
      }
    });
    mVideoView.registerOnPauseListener(new TaoLiveVideoView.OnPauseListener() {
      @Override
      public void onPause(IMediaPlayer iMediaPlayer) {
        if (mVideoStatusListener != null) {
          mVideoStatusListener.onPause();
        }
      }
    });
    mVideoView.registerOnInfoListener(new IMediaPlayer.OnInfoListener() {
      @Override public boolean onInfo(IMediaPlayer mp, long what, long extra, long extra1, Object obj) {
        // Code 3 maps to onFirstFrameRendered, 701 to onStalled and 702 to onBufferEnd; every
        // other code is ignored, and true is returned in all cases.
        switch ((int)what) {
          case 3:
            if (mVideoStatusListener != null) {
              mVideoStatusListener.onFirstFrameRendered();
            }
            break;
          case 701:
            if (mVideoStatusListener != null) {
              mVideoStatusListener.onStalled();
            }
            break;
          case 702:
            if (mVideoStatusListener != null) {
              mVideoStatusListener.onBufferEnd();
            }
            break;
          default:
            break;
        }
        return true;
      }
    });
    mVideoView.registerOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (mVideoStatusListener != null) {
          mVideoStatusListener.onPrepared();
        }
      }
    });
  }

  @Override
  public void destroy() {
    mVideoView.release();
  }

  @Override
  public long getCurrentTime() {
    // Live mode always reports 0. Otherwise the millisecond position is integer-divided into whole
    // seconds, e.g. 12750 ms gives 12.
    if (mIsLive) {
      return 0;
    }

    long currentTimeInMs = mVideoView.getCurrentPosition();
    return currentTimeInMs / 1000;
  }

  @Override
  public boolean getMuted() {
    return this.mMuted;
  }

  @Override
  public int getVideoHeight() {
    return mVideoView.getVideoHeight();
  }

  @Override
  public int getVideoWidth() {
    return mVideoView.getVideoWidth();
  }

  @Override
  public View getView() {
    return mVideoView;
  }

  @Override
  public boolean isPlaying() {
    return mVideoView.isPlaying();
  }

  @Override
  public void pause() {
    mVideoView.pause();
  }

  @Override
  public void play() {
    mVideoView.start();
  }

  @Override
  public void setAutoPlay(boolean autoPlay) {
    mAutoPlay = autoPlay;
  }

  @Override
  public void setBusinessId(String businessId) {

  }

  @Override
  public void setControls(boolean showControl) {
    if (mIsLive) {
      return;
    }
    if (showControl) {
      if (mController == null) {
        mController = new PlayerController(mContext, mVideoView);
        mController.setDefaultControllerHolder();
        mController.setPlayProgressListener(new PlayerController.PlayProgressListener() {
          @Override
          public void onPlayProgress(int position) {
            if (mVideoStatusListener != null) {
              // Progress is divided by 1000, e.g. 3400 gives 3. This listener is the only source
              // of onTimeUpdate, so time updates flow only after controls have been shown in
              // non-live mode.
              mVideoStatusListener.onTimeUpdate(position/1000);
            }
          }
        });
        mController.setToggleScreenListener(new PlayerController.ToggleScreenListener() {
          @Override
          public boolean toFullScreen() {
            // Full screen blocks touch events on the video view, and returning to normal screen
            // unblocks them.
            mVideoView.blockTouchEvent(true);
            return false;
          }

          @Override
          public boolean toNormalScreen() {
            mVideoView.blockTouchEvent(false);
            return false;
          }
        });
      }
      mController.showController();
      mController.refreshController();
    } else {
      if (mController != null) {
        mController.hideController();
      }
    }
  }

  @Override
  public void setCurrentTime(long currentTimeS) {
    if (mIsLive) {
      return;
    }
    // The position is narrowed to int before seeking, and the call is skipped in live mode.
    mVideoView.seekTo((int)currentTimeS);
  }

  @Override
  public void setLandscape(boolean isLandscape) {
  }

  @Override
  public void setLoop(boolean isLoop) {
    if (mIsLive) {
      return;
    }
    mVideoView.setLooping(isLoop);
  }

  @Override
  public void setMuted(boolean isMuted) {
    mMuted = isMuted;
    mVideoView.setMuted(isMuted);
  }

  @Override
  public void setOnVideoStatusListener(IOnVideoStatusListener listener) {
    mVideoStatusListener = listener;
  }

  public void setPoster(String imageUrl) {
  }

  @Override
  public void setScale(String scale) {
    // "contain" sets aspect ratio 0 and "cover" sets 1; any other value, or a missing render view,
    // leaves the ratio unchanged.
    IRenderView renderView = mVideoView.getRenderView();
    if (renderView != null) {
      if ("contain".equals(scale)) {
        renderView.setAspectRatio(0);
      } else if ("cover".equals(scale)) {
        renderView.setAspectRatio(1);
      }
    }
  }

  @Override
  public void setSpm(String spm) {

  }

  @Override
  public void setSrc(String url) {
    mVideoView.setVideoPath(url);
  }

  @Override
  public void setVolume(float volume) {
    // The same volume is applied to both the left and right channels.
    mVideoView.setVolume(volume, volume);
  }
}
