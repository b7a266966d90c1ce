/*
 * Exposes a native video player to Weex pages as a component. initComponentHostView reads the
 * "type" attribute, builds the player, applies a few attributes, and returns the player's view as
 * the host view. Player status callbacks become Weex events, but only for event names the page has
 * registered on this component. Weex props and JS methods all delegate to the shared mVideoView
 * field, and they do nothing until the host view exists. Activity pause and resume stop playback
 * and restart it only if it was playing.
 */
package com.zalnotra.android.videosdk.videoweex;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalnotra.android.videosdk.widget.IVideoView;
import com.zalnotra.android.videosdk.widget.LazVideoView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class LazVideoWeexCompactComponent extends WXComponent {

  public static final String TAG = "LazVideoWeexCompactComponent";

  private static final String WEEX_VIDEO_EVENT_FINISHED = "finish";
  private static final String WEEX_VIDEO_EVENT_CANPLAYTHROUGH = "canplaythrough";
  private static final String WEEX_VIDEO_EVENT_COMPLETED = "ended";
  private static final String WEEX_VIDEO_EVENT_STARTED = "start";
  private static final String WEEX_VIDEO_EVENT_PAUSED = "pause";
  private static final String WEEX_VIDEO_EVENT_FAIL = "fail";
  private static final String WEEX_VIDEO_EVENT_TIMEUPDATE = "timeupdate";
  private static final String WEEX_VIDEO_EVENT_STALLED = "stalled";
  private static final String WEEX_VIDEO_EVENT_PLAYING = "playing";
  private static final String WEEX_VIDEO_EVENT_ERROR = "error";
  private static final String WEEX_VIDEO_EVENT_FIRST_FRAME_RENDERED = "firstvideoframerendered";

  /**
   * Set on each activity pause from the player's playing state and read on resume, so only a video
   * that was playing gets restarted.
   */
  private boolean mIsPlayingBeforeActivityPause;

  /**
   * Assigned only in initVideoView and stays null until initComponentHostView runs, which is why
   * every delegating method checks it first.
   */
  private IVideoView mVideoView;

  public LazVideoWeexCompactComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  /**
   * Only "live" builds a NormalVideoView in live mode; "video", any other string and null all
   * build a LazVideoView tagged "video". The "live".equals form keeps a null type from throwing.
   * After the player exists, the status listener is attached and one initialization hit is sent.
   */
  private void initVideoView(String videoType) {
    // The bundle URL is passed to the live player and reported in the analytics hit; "unknown"
    // remains when no instance is attached.
    String url = "unknown";
    if (getInstance() != null) {
      url = getInstance().getBundleUrl();
    }

    // 统计上报的类型只区分 live 和 video
    String type = "live";
    if ("live".equals(videoType)) {
      mVideoView = new NormalVideoView(getContext(), true, url);
    } else if ("video".equals(videoType)) {
      type = "video";
      mVideoView = new LazVideoView(getContext());
    } else {
      type = "video";
      mVideoView = new LazVideoView(getContext());
    }

    // Each callback fires only the names found in getEvents(), so unregistered events never cross
    // the bridge. Several player callbacks fan out to two Weex names, e.g. onComplete fires
    // "ended" and then "finish".
    mVideoView.setOnVideoStatusListener(new IVideoView.IOnVideoStatusListener() {
      @Override
      public void onError(long code) {
        // One params map holding the converted code is sent with both "error" and "fail"; a player
        // code of -10000, for example, reaches the page as code 3.
        Map<String, Object> params = new HashMap<>();
        params.put("code", covertErrCode(code));
        if (getEvents().contains(WEEX_VIDEO_EVENT_ERROR)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_ERROR, params);
        }
        if (getEvents().contains(WEEX_VIDEO_EVENT_FAIL)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_FAIL, params);
        }
      }

      @Override
      public void onStart() {
        if (getEvents().contains(WEEX_VIDEO_EVENT_PLAYING)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_PLAYING);
        }
      }

      @Override
      public void onPause() {
        if (getEvents().contains(WEEX_VIDEO_EVENT_PAUSED)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_PAUSED);
        }
      }

      // onBufferEnd and onPrepared fire the same pair, "canplaythrough" then "start", so a page
      // can receive that pair more than once per playback.
      @Override
      public void onBufferEnd() {
        if (getEvents().contains(WEEX_VIDEO_EVENT_CANPLAYTHROUGH)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_CANPLAYTHROUGH);
        }
        if (getEvents().contains(WEEX_VIDEO_EVENT_STARTED)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_STARTED);
        }
      }

      @Override
      public void onStalled() {
        if (getEvents().contains(WEEX_VIDEO_EVENT_STALLED)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_STALLED);
        }
      }

      @Override
      public void onComplete() {
        if (getEvents().contains(WEEX_VIDEO_EVENT_COMPLETED)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_COMPLETED);
        }
        if (getEvents().contains(WEEX_VIDEO_EVENT_FINISHED)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_FINISHED);
        }
      }

      @Override
      public void onTimeUpdate(long currentTime) {
        if (getEvents().contains(WEEX_VIDEO_EVENT_TIMEUPDATE)) {
          // currentTime is forwarded exactly as the player reports it; NormalVideoView reports it
          // in whole seconds.
          Map<String, Object> params = new HashMap<>();
          params.put("currentTime", currentTime);
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_TIMEUPDATE, params);
        }
      }

      @Override
      public void onPrepared() {
        if (getEvents().contains(WEEX_VIDEO_EVENT_CANPLAYTHROUGH)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_CANPLAYTHROUGH);
        }
        if (getEvents().contains(WEEX_VIDEO_EVENT_STARTED)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_STARTED);
        }
      }

     @Override
      public void onFirstFrameRendered() {
        if (getEvents().contains(WEEX_VIDEO_EVENT_FIRST_FRAME_RENDERED)) {
          WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), WEEX_VIDEO_EVENT_FIRST_FRAME_RENDERED);
        }
      }
    });

    // One hit per created host view, carrying the page URL and the reduced type, is sent through
    // the default UT tracker.
    Map<String, String> params = new HashMap<>();
    params.put("url", url);
    params.put("type", type);
    UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder("Page_WeexVideo", 2201, "Page_WeexVideo_Initialization", "", "0", params);
    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
  }

  @Override
  public void destroy() {
    // The player is released after the base teardown, and only if a host view was ever created.
    super.destroy();
    if (mVideoView != null) {
      mVideoView.destroy();
    }
  }

  @JSMethod
  public void getCurrentTime(JSCallback jsCallback) {
    if (mVideoView != null && jsCallback != null) {
      Map<String, Object> ret = new HashMap<>();
      ret.put("result", mVideoView.getCurrentTime());
      jsCallback.invoke(ret);
    }
  }

  @JSMethod
  public void getMuted(JSCallback jsCallback) {
    if (mVideoView != null && jsCallback != null) {
      Map<String, Object> ret = new HashMap<>();
      ret.put("result", mVideoView.getMuted());
      jsCallback.invoke(ret);
    }
  }

  public void getVideoHeight() {
    if (mVideoView != null) {
      mVideoView.getVideoHeight();
    }
  }

  public void getVideoWidth() {
    if (mVideoView != null) {
      mVideoView.getVideoWidth();
    }
  }

  @Override
  public View initComponentHostView(@NonNull Context context) {

    // This cast sits outside any try, so a "type" attribute that is not a String throws
    // ClassCastException here.
    initVideoView((String) getAttrs().get("type"));

    Object mutedObj = getAttrs().get("muted");
    if (mutedObj != null) {
      try {
        if (mutedObj instanceof String) {
          setMuted(Boolean.parseBoolean((String)mutedObj));
        } else if (mutedObj instanceof Boolean) {
          setMuted((boolean)mutedObj);
        }
      } catch (Exception e) {
        // ignore
      }
    }

    // A "controls" value of any other type leaves the controller untouched, unlike a missing
    // value, which is turned off below.
    Object controlsObj = getAttrs().get("controls");
    if (controlsObj != null) {
      try {
        if (controlsObj instanceof String) {
          setControls(Boolean.parseBoolean((String)controlsObj));
        } else if (controlsObj instanceof Boolean) {
          setControls((boolean)controlsObj);
        }
      } catch (Exception e) {
        // ignore
      }
    } else {
      // 未设置 controls 时默认不显示控制条
      setControls(false);
    }

    // The casts are inside try blocks, so a non-String businessId or spm is dropped silently.
    Object bizIdObj = getAttrs().get("businessId");
    if (bizIdObj != null) {
      try {
        setBusinessId((String) bizIdObj);
      } catch (Exception e) {
        // ignore
      }
    }

    Object spmObj = getAttrs().get("spm");
    if (spmObj != null) {
      try {
        setSpm((String) spmObj);
      } catch (Exception e) {
        // ignore
      }
    }

    // The player's own view becomes the Weex host view; for live type this is the TaoLiveVideoView
    // itself.
    return mVideoView.getView();
  }

  @Override public void notifyAppearStateChange(String wxEventType, String direction) {
    super.notifyAppearStateChange(wxEventType, direction);
  }

  @Override
  public void onActivityPause() {
    // The playing state must be read before pause(), or it would always be recorded as not
    // playing.
    super.onActivityPause();
    if (mVideoView != null) {
      mIsPlayingBeforeActivityPause = mVideoView.isPlaying();
      mVideoView.pause();
    }
  }

  @Override
  public void onActivityResume() {
    super.onActivityResume();
    // The flag is not cleared here; the next onActivityPause overwrites it.
    if (mIsPlayingBeforeActivityPause) {
      if (mVideoView != null) {
        mVideoView.play();
      }
    }
  }

  @JSMethod
  public void pause() {
    if (mVideoView != null) {
      mVideoView.pause();
    }
  }

  @JSMethod
  public void play() {
    if (mVideoView != null) {
      mVideoView.play();
    }
  }

  @WXComponentProp(name = "autoplay")
  public void setAutoPlay(boolean autoPlay) {
    if (mVideoView != null) {
      mVideoView.setAutoPlay(autoPlay);
    }
  }

  @WXComponentProp(name = "businessId")
  public void setBusinessId(String businessId) {
    if (mVideoView != null) {
      mVideoView.setBusinessId(businessId);
    }
  }

  @WXComponentProp(name = "controls")
  public void setControls(boolean showControl) {
    if (mVideoView != null) {
      mVideoView.setControls(showControl);
    }
  }

  @JSMethod
  public void setCurrentTime(long position) {
    position = position * 1000;
    if (mVideoView != null) {
      mVideoView.setCurrentTime(position);
    }
  }

  @WXComponentProp(name = "landscape")
  public void setLandscape(boolean isHorizontal) {
    if (mVideoView != null) {
      mVideoView.setLandscape(isHorizontal);
    }
  }

  @WXComponentProp(name = "loop")
  public void setLoop(boolean loop) {
    if (mVideoView != null) {
      mVideoView.setLoop(loop);
    }
  }

  @JSMethod
  public void setMuted(boolean muted) {
    if (mVideoView != null) {
      mVideoView.setMuted(muted);
    }
  }

  @WXComponentProp(name = "poster")
  public void setPoster(String poster) {

  }

  @WXComponentProp(name = "playStatus")
  public void setPlayStatus(String playStatus) {
    if (mVideoView != null) {
      if ("pause".equals(playStatus)) {
        mVideoView.pause();
      } else if ("play".equals(playStatus)) {
        mVideoView.play();
      }
    }
  }

  @WXComponentProp(name = "size")
  public void setSize(String dimension) {
    // The raw "size" string is passed as the scale; NormalVideoView acts only on "contain" and
    // "cover".
    if (mVideoView != null) {
      mVideoView.setScale(dimension);
    }
  }

  @WXComponentProp(name = "spm")
  public void setSpm(String spm) {
    if (mVideoView != null) {
      mVideoView.setSpm(spm);
    }
  }

  @WXComponentProp(name = "src")
  public void setSrc(String src) {
    if (mVideoView != null) {
      mVideoView.setSrc(src);
    }
  }

  @JSMethod
  public void setVolume(long volume) {
    if (mVideoView != null) {
      mVideoView.setVolume(volume);
    }
  }

  /**
   * 将播放器错误码转换为上报给 weex 的错误码，未知错误码原样返回
   * @param errCode 播放器错误码
   * @return 转换后错误码值
   */
  private long covertErrCode(long errCode) {
    // For example, -5 and -60 both map to 2, the three large negative codes map to 4, and -10000
    // maps to 3, while -61 is returned as -61.
    if (errCode == -5 || errCode == -60) {
      return 2;
    } else if (errCode == -1128613112 || errCode == -1330794744 || errCode == -1296385272) {
      return 4;
    } else if (errCode == -10000) {
      return 3;
    }
    return errCode;
  }
}
