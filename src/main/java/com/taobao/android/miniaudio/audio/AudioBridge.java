/*
 * Exposes an audio API to a JavaScript runtime: load creates or reuses one MediaPlayer per integer
 * instance id and prepares it asynchronously, while play, pause, stop and setVolume act on those
 * players. Results go back through the JSInvokeContext that load stored for each id. mediaMap,
 * statusMap, paramsMap, contextMap and the autoplay, loop and focus-pause lists are all keyed by
 * that id and shared by every method. The listener inner classes recover the id from the player by
 * a reverse lookup in mediaMap. A play issued while the id is still Loading is deferred until
 * onPrepared, and audio focus is requested before each play that reaches a known player.
 */
package com.taobao.android.miniaudio.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序音频JSBridge前端接口
 */
public class AudioBridge extends JSBridge {

    /**
     * TAG
     */
    public static String         TAG            = AudioBridge.class.getSimpleName();

    /**
     * 效果音播放器上下文
     */
    public Context               mContext       = null;

    /**
     * ID generator
     */
    private AtomicInteger        generateId     = new AtomicInteger(1);

    /**
     * 音效播放器Map
     */
    public Map<Integer, MediaPlayer>      mediaMap       = new HashMap<Integer, MediaPlayer>();

    /**
     * JS环境map.用于存储当前JS环境，用来回调给用户相关事件！
     */
    public Map<Integer, JSInvokeContext>  contextMap     = new HashMap<>();

    /**
     * playerStatusMap
     */
    private Map<Integer, Integer>    statusMap      = new HashMap<Integer, Integer>();

    /**
     * mediaPlayer 音效播放参数列表
     */
    public Map<Integer, JSONObject> paramsMap      = new HashMap<>();

    /**
     * 自动播放列表
     */
    public List<Integer> autoStartPlayWhenReady = new ArrayList<Integer>();

    /**
     * 是否循环列表
     */
    public List<Integer>   loopWhenPlayEnded    = new ArrayList<Integer>();

    /**
     * 监听系统AudioFocus事件，当用户失去AudioFocus的时候会暂停音效播放，
     * 等待用户得到AudioFocus，再继续播放
     */
    public List<Integer>   pausedWhenLoseAudioFocus = new ArrayList<>();

    /**
     * autoManager 用于获取播放音频焦点等系统级别的功能
     */
    private AudioManager         mAudioManager  = null;

    /**
     * whether has error in gaining audio focus
     * 如果获取AudioFocus出错，播放不再受焦点结果限制
     */
    public boolean               mHasErrorInGainAudioFocus = false;

    /**
     * loop主线程 handler
     */
    public Handler               handler        = new Handler(Looper.getMainLooper());

    /**
     * 音频准备播放监听器
     */
    public PreparedListener mPreparedListener = new PreparedListener();

    /**
     * 音频播放完成监听器
     */
    public CompletionListener  mCompletionListener = new CompletionListener();

    /**
     * 音频播放错误监听器
     */
    public ErrorListener mErrorListener = new ErrorListener();

    /**
     * 音频焦点监听器
     */
    private AudioFocusListener   mAudioFocusListener = new AudioFocusListener();

    /**
     * 音频kit目前所有使用的常量值
     */
    public static class AudioConstants {
        /**
         * Key read by canPlayType for the MIME string; the three type strings below are the only
         * values canPlayType returns.
         */
        public static String mediaTypeKey = "mediaType";

        // MediaType 如果无法识别的话那就是maybe类型！
        public static String probablyType = "probably";
        public static String maybeType    = "maybe";
        public static String emptyType    = "";

        // key和value键值对
        public static String instanceIdKey = "instanceId";
        public static String urlKey        = "url";
        public static String autoplayKey   = "autoplay";
        public static String loopKey       = "loop";
        public static String volumeKey     = "volume";
        public static String statusKey     = "status";
        public static String valueKey      = "value";
        public static String durationKey   = "duration";

        /**
         * Delay in milliseconds that CompletionListener waits, through the main-thread handler,
         * before it replays a looping player.
         */
        public static long loopDelayMillis = 100;

        //异常情况时code
        public static String codeKey    = "code";
        public static String messageKey = "message";

        //status 状态
        public static int statusLoading  = 1;
        /**
         * Values stored in statusMap: load sets Loading, onPrepared sets Prepared, doPlayInner
         * sets Playing, _pause_ sets Paused, _stop_ and onCompletion set Stopped, and onError or a
         * failed load sets Error; _play_ branches on them.
         */
        public static int statusPrepared = 2;
        public static int statusPlaying  = 3;
        public static int statusPaused   = 4;
        public static int statusStopped  = 5;
        public static int statusError    = 6;

        // errorCode
        public static String errorCode1 = "1";
        public static String errorCode2 = "2";
        public static String errorCode3 = "3";
        public static String errorCode4 = "4";
        public static String errorCode5 = "5";
    }

    /**
     * 调用 start（） 方法开始播放
     *
     * @param id
     */
    private void doPlayInner(Integer id) {
        // 开始播放
        try {
            // doPlayInner is called only from _play_, after the id has been checked against
            // mediaMap, so getPlayer returns the existing player here.
            MediaPlayer mediaPlayer = getPlayer(id);
            mediaPlayer.start();
            // The status is set only after start() returns, so if start throws, the previous
            // status remains and the catch reports statusError without storing it.
            changeStatus(id, AudioConstants.statusPlaying);
            invokeSuccessCall(id);
        } catch (Exception e) {
            invokeErrorCall(generateCallbackValue(id, AudioConstants.statusError, "doPlayInner", e.getMessage()));
        }
    }

    /**
     * 生成一个message msg
     *
     * @param code
     * @return
     */
    private Map<String, String> generateMsg(String code, String message) {
        // Builds the two-entry code/message map used both for direct errors and as the value entry
        // of generateCallbackValue.
        Map<String, String> msgMap = new HashMap<String, String>(2);
        msgMap.put(AudioConstants.codeKey, code);
        msgMap.put(AudioConstants.messageKey, message);
        return msgMap;
    }

    /**
     * 获取audioManager
     *
     * @param context
     * @return
     */
    private AudioManager getAudioManager(Context context) {
        try {
            // The manager is fetched once and cached. A failure sets the error flag, after which
            // _play_ no longer requires granted focus.
            if (null == mAudioManager) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        } catch (Exception e) {
            mHasErrorInGainAudioFocus = true;
        }
        return mAudioManager;
    }

    /**
     * 尝试获取音频焦点，失败会返回false. 根据音频时长选择焦点类型。
     *
     * @param duration
     * @return
     */
    private boolean tryToGainAudioFocus(int duration) {
        // The focus hint depends on the duration in milliseconds: 120000 gives AUDIOFOCUS_GAIN and
        // 1500 gives GAIN_TRANSIENT_MAY_DUCK, while 2500, 50000, 0 or -1 fall to GAIN_TRANSIENT
        // because the short range is strictly between 0 and 2500.
        int result = AudioManager.AUDIOFOCUS_LOSS;
        if (duration > 100 * 1000) {
            result = AudioManager.AUDIOFOCUS_GAIN;
        } else if (duration > 0 && duration < 2500) {
            result = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
        } else {
            // for audio instance duration > 2500ms or duration unknown
            result = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        }
        try {
            // The hint is requested for the music stream, and the request's own return code then
            // overwrites result. A throw, including one from a null context or manager, sets the
            // error flag and returns false, which _play_ still accepts through that flag.
            result = getAudioManager(mContext).requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, result);
        } catch (Exception e) {
            mHasErrorInGainAudioFocus = true;
            return false;
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 放弃AudioFocus采集
     */
    public void abandonAudioFocus() {
        try {
            // Focus is released only when no entry in statusMap is Playing. _stop_ sets its player
            // to Stopped first, so the player being stopped does not block the release.
            boolean noPlaying = true;
            for (int status : statusMap.values()) {
                if (status == AudioConstants.statusPlaying) {
                    noPlaying = false;
                }
            }
            if (noPlaying) {
                // 放弃AudioFocus
                getAudioManager(mContext).abandonAudioFocus(mAudioFocusListener);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Every status transition in this class goes through here and overwrites any earlier value for
     * the id.
     */
    public void changeStatus(int id, int status) {
        statusMap.put(id, status);
    }

    /**
     * 获取播放器. 真实获取MediaPlayer的方法
     *
     * @param id
     * @return
     */
    public MediaPlayer getPlayer(int id) {
        // 判断是否已经存在媒体播放器
        MediaPlayer mediaPlayer = mediaMap.get(id);
        // Lazily creates and registers a player for an unknown id. For an id that load never used,
        // the new player is idle and isPlaying() is false, so _stop_ and _pause_ return early.
        if (mediaPlayer == null) {
            // 创建系统自带的播放器
            mediaPlayer = new MediaPlayer();
            // 存入播放器集合
            mediaMap.put(id, mediaPlayer);
        }
        return mediaPlayer;
    }

    /**
     * 播放,根据ID，如果之前就存在MediaPlayer实例，那就在之前的基础上进行播放。如果之前不存在，那就返回错误。
     *
     * @param id
     */
    public void _play_(Integer id, JSInvokeContext context) {
        // A null id, or an id with no loaded player, is rejected through the caller's context, so
        // load must have run for the id first.
        if (id == null) {
            context.e(generateMsg("play error:", " id should not be null"));
            return;
        }
        if (mediaMap.get(id) == null) {
            context.e(generateMsg("play error:", String.format(" there is no mediaPlayer with its id is %s", String.valueOf(id))));
            return;
        }
        // duration stays -1 only when paramsMap has no entry. optInt returns 0 when the entry
        // lacks a duration, which is the case until onPrepared stores the real one, unless the
        // caller passed a duration to load.
        int duration = -1;
        try {
            if (paramsMap.get(id) != null) {
                duration = paramsMap.get(id).optInt(AudioConstants.durationKey);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Playback goes ahead when focus is granted, or when focus handling has failed once
        // before, so a device without a usable AudioManager still plays.
        if (tryToGainAudioFocus(duration) || mHasErrorInGainAudioFocus) {
            try {
                MediaPlayer mediaPlayer = getPlayer(id);
                // Nothing happens when the id has no status, is already Playing, or the player
                // reports that it is playing; an Error status matches no branch below and returns
                // without a callback.
                if (statusMap.get(id) != null && AudioConstants.statusPlaying != statusMap.get(id) && !mediaPlayer.isPlaying()) {
                    // Prepared and Paused start directly. A Loading id is queued in
                    // autoStartPlayWhenReady, and onPrepared calls _play_ again once the player is
                    // ready.
                    if (AudioConstants.statusPrepared == (statusMap.get(id)) || AudioConstants.statusPaused == (statusMap.get(id))) {
                        // 当前媒体播放状态是加载完成或者是播放暂停,可以进行播放
                        doPlayInner(id);
                    } else if (AudioConstants.statusStopped == (statusMap.get(id))) {
                        // 播放已经停止！那就暂停一下，seek到0，重新开始播放，
                        mediaPlayer.pause();
                        // A player stopped by onCompletion sits at its end, not at 0, so seeking
                        // to 0 restarts a Stopped id from the beginning whichever way it was
                        // stopped.
                        mediaPlayer.seekTo(0);
                        doPlayInner(id);
                    } else if (AudioConstants.statusLoading == (statusMap.get(id))) {
                        // 加载状态！那就添加自动播放列表
                        autoStartPlayWhenReady.add(id);
                    }
                }
            } catch (IllegalStateException ste) {
                // 音频处理异常
                invokeErrorCall(generateCallbackValue(id, AudioConstants.statusError, "_play_: ", "exception occur. IllegalStateException " + ste.getMessage()));
            }
        } else {
            // Denied focus is reported with statusError, but statusMap keeps its previous value,
            // so a later play can try again.
            invokeErrorCall(generateCallbackValue(id, AudioConstants.statusError, "_play_", "request audio focus failed. maybe there is a high prior audio task is playing"));
        }
    }

    /**
     * 根据指定ID停止播放
     *
     * @param id
     */
    public void _stop_(Integer id) {
        // The id leaves the loop list before the early return, so stopping a finished looping
        // player still cancels the replay that CompletionListener posts 100 ms later.
        MediaPlayer mediaPlayer = getPlayer(id);
        loopWhenPlayEnded.remove(id);
        // Only a playing or paused player is stopped; Loading, Prepared, Stopped and Error ids
        // return without a callback.
        if (!mediaPlayer.isPlaying() && !Integer.valueOf(AudioConstants.statusPaused).equals(statusMap.get(id))) {
            return;
        }
        try {
            // 暂停，seek到0，代表停止状态，
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            changeStatus(id, AudioConstants.statusStopped);
            invokeSuccessCall(id);
            abandonAudioFocus();
        } catch (Exception e) {
            invokeErrorCall(generateCallbackValue(id, AudioConstants.statusError, "_stop_:", e.getMessage()));
        }
    }

    /**
     * 根据指定ID暂停播放
     *
     * @param id
     */
    public void _pause_(Integer id) {
        MediaPlayer mediaPlayer = getPlayer(id);
        // Only a player that reports it is playing can be paused; every other state returns
        // without a callback.
        if (!mediaPlayer.isPlaying()) {
            return;
        }
        try {
            // 暂停
            mediaPlayer.pause();
            // The Paused status is what lets _play_ and the focus listener resume the player with
            // a plain start().
            changeStatus(id, AudioConstants.statusPaused);
            invokeSuccessCall(id);
        } catch (Exception e) {
            invokeErrorCall(generateCallbackValue(id, AudioConstants.statusError, "_pause_:", e.getMessage()));
        }
    }

    /**
     * 音量调节
     *
     * @param volume 音量KEY
     */
    public void _setVolume_(Float volume) {
        // 对当前所有的mediaPlayer进行生效
        for (Map.Entry<Integer, MediaPlayer> mediaPlayerEntry : mediaMap.entrySet()) {
            // The same value goes to the left and right channels of every registered player,
            // including players still loading, and it overwrites the per-player volume set in
            // load.
            mediaPlayerEntry.getValue().setVolume(volume, volume);
        }
    }

    /**
     * 根据播放器获取其ID
     *
     * @param mp
     * @return
     */
    public int getIdByPlayer(MediaPlayer mp) {
        // 遍历MediaPlayer，查找对应的ID
        Set<Map.Entry<Integer, MediaPlayer>> mps = mediaMap.entrySet();
        // Identity search, linear in the number of players; the listeners need it because
        // MediaPlayer callbacks pass only the player. Returns -1 when the player is not in
        // mediaMap.
        for (Map.Entry<Integer, MediaPlayer> mpEntry : mps) {
            if (mpEntry.getValue() == mp) {
                return mpEntry.getKey();
            }
        }
        return -1;
    }

    /**
     * 准备完成监听器,更改音频状态
     */
    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        /**
         * The status must become Prepared before _play_ runs below, since _play_ starts only from
         * Prepared or Paused and would otherwise queue the id again as Loading.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            Integer id = getIdByPlayer(mp);
            changeStatus(id, AudioConstants.statusPrepared);
            // 从自动播放等待列表中移除, and start it
            if (autoStartPlayWhenReady.size() > 0 && autoStartPlayWhenReady.contains(id) && contextMap.containsKey(id)) {
                // The id is removed from the queue before playing, so autoplay fires once per
                // load; contextMap must hold the id because _play_ reports errors to that context.
                autoStartPlayWhenReady.remove(id);
                _play_(id, contextMap.get(id));
            }
            // The real duration is stored after any autoplay, so it only shapes the focus hint of
            // later play calls; the first autoplay uses whatever duration the load params carried.
            if (paramsMap.get(id) != null) {
                try {
                    paramsMap.get(id).put(AudioConstants.durationKey, mp.getDuration());
                } catch (JSONException ignored) {
                }
            }
            invokeSuccessCall(null);
        }
    }

    /**
     * 完成播放事件监听器
     */
    public class CompletionListener implements MediaPlayer.OnCompletionListener {
        /**
         * The status becomes Stopped before any replay, so a looping replay goes through the
         * Stopped branch of _play_: pause, seek to 0, start. A non-looping player just stays
         * Stopped.
         */
        @Override
        public void onCompletion(final MediaPlayer mp) {
            final int playerId = getIdByPlayer(mp);
            changeStatus(playerId, AudioConstants.statusStopped);
            // 播放完成
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 如果设置了loop的话，那就直接调用play再次开始播放
                                        if (loopWhenPlayEnded.contains(playerId) && contextMap.containsKey(playerId)) {
                                            _play_(playerId, contextMap.get(playerId));
                                        }
                                    }
                                }, AudioConstants.loopDelayMillis
            );
        }
    }

    /**
     * 播放错误处理监听器
     */
    public class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, which under the MediaPlayer contract
            // means OnCompletionListener is not called for it, so the status stays Error rather
            // than becoming Stopped.
            int id = getIdByPlayer(mp);
            changeStatus(id, AudioConstants.statusError);
            invokeErrorCall(generateCallbackValue(id, AudioConstants.statusError, AudioConstants.errorCode2, "error in loading audio. what:" + what + " extra:" + extra));
            return true;
        }
    }

    /**
     * 音频焦点监听器
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        /**
         * Set when volumes were lowered for a duck, so the next focus gain resets every player to
         * 1.0 only after a duck.
         */
        public boolean ducked = false;

        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss pauses each playing player and records its id; players the caller
            // had already paused are not recorded, so they stay paused when focus returns.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 暂时失去AudioFocus，但是可以在很快又重新安静的获得，此时应该将音效暂停，但是不释放播放相关的资源。
                synchronized (this) {
                    Set<Integer> keySet = mediaMap.keySet();
                    for (Integer key : keySet) {
                        MediaPlayer mediaPlayer = getPlayer(key);
                        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                            _pause_(key);
                            pausedWhenLoseAudioFocus.add(key);
                        }
                    }
                }

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 重新获得了AudioFocus，继续播放之前因失去焦点而暂停的音效
                synchronized (this) {
                    // Each recorded id goes back through _play_, which requests focus again and,
                    // seeing Paused, calls start(). The list is then cleared so a later gain does
                    // not resume the same players again.
                    for (Integer key : pausedWhenLoseAudioFocus) {
                        _play_(key, contextMap.get(key));
                    }
                    pausedWhenLoseAudioFocus.clear();
                    if (ducked) {
                        _setVolume_(1.0f);
                        ducked = false;
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // focus change: transient loss, can duck
                // 降低音量并记录为ducked，重新获得焦点时恢复音量
                synchronized (this) {
                    // Ducking lowers every player to 0.3 on both channels and records this in
                    // ducked; playback state is left unchanged.
                    _setVolume_(0.3f);
                    ducked = true;
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 永久失去AudioFocus，此时停止所有播放并放弃焦点。
                synchronized (this) {
                    // Permanent loss stops every player through _stop_. The final abandon call
                    // also runs when no player was playing or paused, a case in which _stop_ never
                    // reaches its own abandonAudioFocus.
                    stopAllPlayers();
                    abandonAudioFocus();
                }
            }
        }

        /**
         * Calling _stop_ while iterating the key set leaves mediaMap unchanged, since getPlayer
         * inserts only for ids not already present.
         */
        public final void stopAllPlayers() {
            Set<Integer> keySet = mediaMap.keySet();
            for (Integer key : keySet) {
                _stop_(key);
            }
        }
    }

    /**
     * 查询播放类型（只支持Android播放类型，只是播放type）
     * 根据 mime 返回可播放类型
     * probably('probably')，maybe('maybe')，empty('')
     *
     * @param parameter
     * @param context
     * @return
     */
    @JSBridgeMethod
    public String canPlayType(Map<String, Object> parameter, JSInvokeContext context) {
        // Matching ignores case, so "Audio/MP3" gives probably. An unlisted or absent mediaType
        // gives maybe, and only application/octet-stream gives the empty answer.
        JSONObject param = new JSONObject(parameter);
        String mimeType = param.optString(AudioConstants.mediaTypeKey);
        if ("audio/wav".equalsIgnoreCase(mimeType) || "audio/x-wav".equalsIgnoreCase(mimeType)) {
            return AudioConstants.probablyType;
        } else if ("audio/mp3".equalsIgnoreCase(mimeType)) {
            return AudioConstants.probablyType;
        } else if ("audio/aac".equalsIgnoreCase(mimeType) || "audio/mp4".equalsIgnoreCase(mimeType)) {
            return AudioConstants.probablyType;
        } else if ("audio/amr".equalsIgnoreCase(mimeType)) {
            return AudioConstants.probablyType;
        } else if ("application/octet-stream".equalsIgnoreCase(mimeType)) {
            // 只是一个百分百匹配的字符串，并不是音频的字符串
            return AudioConstants.emptyType;
        } else {
            return AudioConstants.maybeType;
        }
    }

    /**
     * 根据媒体地址url或者instanceID创建相应的mediaPlayer
     *
     * @param parameter
     * @param context
     */
    @JSBridgeMethod
    public void load(Map<String, Object> parameter, JSInvokeContext context) {
        // If the url key, the parameter map or the context is missing, the call does nothing and
        // reports nothing.
        if (parameter != null && context != null && parameter.containsKey(AudioConstants.urlKey)) {
            if (mContext == null) {
                mContext = context.h();
            }
            JSONObject param = new JSONObject(parameter);
            Map<String, Object> result = new HashMap<String, Object>();
            //从参数里面读取instanceId，如果没有传，就是-1，那就要生成新的ID
            Integer id = param.optInt(AudioConstants.instanceIdKey, -1);
            // A missing instanceId (optInt default -1) draws a fresh id from generateId, which
            // counts 1, 2, 3 and so on for each bridge instance; a given id reuses that id's
            // player and state.
            if (id == -1) {
                // 生成唯一id
                id = generateId.getAndIncrement();
            }
            // 获取url地址
            Uri uri = Uri.parse(param.optString(AudioConstants.urlKey, ""));
            // An opaque, non-hierarchical URI is refused before any state changes, and an empty
            // result map is passed to the context.
            if (!uri.isHierarchical()) {
                context.e(result);
                return;
            }
            // 每个MediaPlayer只保存了第一次的参数，如果MediaPlayer复用的话，参数不会更新。
            if (paramsMap.containsKey(id)) {
                // 如果存在的话，清除自动播放和循环状态
                autoStartPlayWhenReady.remove(id);
                // A reload of a known id clears its old autoplay and loop flags, which the new
                // params may set again below; a duration stored by onPrepared in the kept params
                // survives the reload.
                loopWhenPlayEnded.remove(id);
            } else {
                // 如果需要新建MediaPlayer的话就需要保存参数进行播放
                paramsMap.put(id, param);
            }
            // The latest caller's context replaces any older one, so later callbacks for this id
            // go to whichever caller loaded it last.
            contextMap.put(id, context);
            // Loading must be set before prepareAsync, because _play_ uses it to defer a play
            // requested before onPrepared.
            changeStatus(id, AudioConstants.statusLoading);
            // 寻找已经存在的mediaPlayer
            MediaPlayer mediaPlayer = getPlayer(id);
            // Only values above 0 are applied.
            if (param.optDouble(AudioConstants.volumeKey, -1) != -1) {
                // 设置音量
                float volume = 0.0f;
                // A value that cannot be read as a number already gives -1 above and skips this
                // block. Inside it, 0 passes the -1 test but fails volume > 0, while 0.5, for
                // example, sets both channels to 0.5.
                try {
                    volume = (float) param.optDouble(AudioConstants.volumeKey);
                } catch (NumberFormatException ignored) {
                }
                // 设置不同音道的音量
                if (volume > 0) {
                    mediaPlayer.setVolume(volume, volume);
                }
            }
            //自动播放.如果设置了的话，就添加到autoplay等待队列里面
            if (param.optBoolean(AudioConstants.autoplayKey, false)) {
                // The id is queued before prepareAsync, so onPrepared, which fires later, finds it
                // and starts the player.
                autoStartPlayWhenReady.add(id);
            }
            //是否循环播放
            if (param.optBoolean(AudioConstants.loopKey, false)) {
                loopWhenPlayEnded.add(id);
            }
            // The success callback at the end of this block only means preparation has started;
            // readiness is signalled later through PreparedListener.
            try {
                // reset() returns a reused player to the Idle state that setDataSource requires,
                // and the listeners are attached before prepareAsync so the preparation result
                // reaches onPrepared or onError.
                getAudioManager(context.h());
                // 重置 mediaPlayer (因为mediaPlayer可以重复播放，所以调用进行重置mediaPlayer)
                mediaPlayer.reset();
                // 设置资源(加载)
                mediaPlayer.setDataSource(context.h(), uri);
                // 播放完成监听
                mediaPlayer.setOnCompletionListener(mCompletionListener);
                // 设置错误监听(错误)
                mediaPlayer.setOnErrorListener(mErrorListener);
                // 设置准备完成监听(加载完成)
                mediaPlayer.setOnPreparedListener(mPreparedListener);
                // 异步准备
                mediaPlayer.prepareAsync();
                // 成功回调
                invokeSuccessCall(id);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in setDataSource or prepareAsync leaves the id in Error, which
                // _play_ ignores until a new load sets Loading again.
                changeStatus(id, AudioConstants.statusError);
                invokeErrorCall(generateCallbackValue(id, AudioConstants.statusError, AudioConstants.errorCode5, e.getMessage()));
            }
        }
    }

    /**
     * 播放
     */
    @JSBridgeMethod
    public void play(Map<String, Object> parameter, JSInvokeContext context) {
        if (parameter != null && context != null) {
            if (mContext == null) {
                mContext = context.h();
            }
            JSONObject param = new JSONObject(parameter);
            // optInt gives 0 when instanceId is absent, so a play without an id targets id 0 and,
            // unless a player was loaded under 0, fails the mediaMap check in _play_.
            _play_(param.optInt(AudioConstants.instanceIdKey), context);
        }
    }

    /**
     * 暂停
     */
    @JSBridgeMethod
    public void pause(Map<String, Object> parameter, JSInvokeContext context) {
        if (parameter != null && context != null) {
            // Unlike play, pause and stop reject a missing instanceId up front instead of falling
            // back to id 0.
            if (!parameter.containsKey(AudioConstants.instanceIdKey)) {
                context.e(generateMsg("pause error:", "id should not be null"));
                return;
            }
            if (mContext == null) {
                mContext = context.h();
            }
            JSONObject param = new JSONObject(parameter);
            Integer id = param.optInt(AudioConstants.instanceIdKey);
            // A valid id whose player is not playing returns without a callback.
            _pause_(id);
        }
    }

    /**
     * 停止
     */
    @JSBridgeMethod
    public void stop(Map<String, Object> parameter, JSInvokeContext context) {
        if (parameter != null && context != null) {
            if (!parameter.containsKey(AudioConstants.instanceIdKey)) {
                context.e(generateMsg("stop error:", "id should not be null"));
                return;
            }
            if (mContext == null) {
                mContext = context.h();
            }
            JSONObject param = new JSONObject(parameter);
            // 获取id,JS应用是通过创建的id,来判断修改那个MediaPlayer的
            Integer id = param.optInt(AudioConstants.instanceIdKey);
            if (mediaMap.get(id) == null) {
                context.e(generateMsg("stop error:", String.format(" there is no mediaPlayer with its id is %s", String.valueOf(id))));
            }
            _stop_(id);
        }
    }

    /**
     * 调节音量
     *
     * @param context
     */
    @JSBridgeMethod
    public void setVolume(Map<String, Object> parameter, JSInvokeContext context) {
        // The volume applies to every player rather than to one instanceId; without a volume key
        // the call does nothing.
        if (parameter != null && context != null && parameter.containsKey(AudioConstants.volumeKey)) {
            // This needs at least one loaded id, and the value applies to all players.
            if (paramsMap.size() == 0) {
                context.e(generateMsg("Volume error: ", "no mediaPlayer exits for changing volume"));
                return;
            }
            if (mContext == null) {
                mContext = context.h();
            }
            JSONObject param = new JSONObject(parameter);
            _setVolume_((float) param.optDouble(AudioConstants.volumeKey));
            context.l(null);
        }
    }

    /**
     * 构造回调函数中的错误信息字典
     */
    public Map<String, Object> generateCallbackValue(long id, int status, String errorCode, String errorMsg) {
        // id is declared long, so it boxes to Long here, and invokeErrorCall relies on that when
        // it casts the entry back.
        Map<String, Object> result = new HashMap<String, Object>(3);
        result.put(AudioConstants.instanceIdKey, id);
        result.put(AudioConstants.statusKey, status);
        result.put(AudioConstants.valueKey, generateMsg(errorCode, errorMsg));
        return result;
    }

    /**
     * 调用错误回调
     */
    public void invokeErrorCall(Map<String, Object> result) {
        if (result.get(AudioConstants.instanceIdKey) != null && result.get(AudioConstants.statusKey) != null) {
            // 获取ID
            Long instanceId = (Long) result.get(AudioConstants.instanceIdKey);
            // 调用方法（contextMap 以 Integer 为键）
            JSInvokeContext context = contextMap.get(instanceId.intValue());
            // The intValue() conversion matters because a Long key such as 3L never equals Integer
            // 3 in a HashMap. With no context stored for the id, for example -1 from
            // getIdByPlayer, the error goes nowhere.
            if (context != null) {
                context.e(result);
            }
        }
    }

    /**
     * Success results reach only the context stored for the id by load, so an id that was never
     * loaded produces no callback; the result holds just the instanceId.
     */
    public void invokeSuccessCall(Integer id) {
        if (contextMap.get(id) == null) {
            return;
        }
        Map<String, Object> res = new HashMap<String, Object>(1);
        if (id != null) {
            res.put(AudioConstants.instanceIdKey, id);
        }
        contextMap.get(id).l(res);
    }
}
