/*
 * Plays one audio source for a page through a single static MediaPlayer subclass shared by every
 * plugin instance. play requests audio focus, creates or resets the player, loads the source
 * asynchronously and hooks listeners. PlaybackStartListener then replies, starts playback and
 * starts the timer that drives TimeUpdateTask. The other calls pause, resume, stop, tune or query
 * that shared player, in callback and Sync forms, and progress is broadcast as page events through
 * nofidyEvent. The timer and audio manager belong to each instance, while onDestroy releases the
 * shared player for all of them.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import client.workbench.qap.core.page.AppPageContext;
import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import client.workbench.qap.core.util.QAPStringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class QAPAudioApi extends ApiPlugin implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Drives the once-a-second position task; scheduleTimeTask replaces it, and completion or
     * destroy cancels it.
     */
    public Timer timer = null;

    /**
     * Static, so every instance and stopFromRemote act on the same player; null until the first
     * play and again after onDestroy.
     */
    public static AudioPlayer mPlayer;

    /**
     * Echoed by getPlayInfo; a play call that omits srcType keeps the earlier value.
     */
    public String srcType = "";


    public static class AudioPlayer extends MediaPlayer {

        /**
         * Holds the last source given to either setDataSource overload, as a string; getPlayInfo
         * reports it as src.
         */
        public String dataSource = null;
        public boolean autoPlay = false;
        /**
         * Set by stop and cleared only by the Context/Uri overload, which play uses; setPlay skips
         * its options while this is true.
         */
        public boolean stopped = false;

        public String getDataSource() {
            return this.dataSource;
        }

        @Override
        public void setDataSource(String path) throws IOException, IllegalArgumentException,
                SecurityException, IllegalStateException {
            super.setDataSource(path);
            this.dataSource = path;
        }

        @Override
        public void stop() {
            super.stop();
            stopped = true;
        }

        public boolean isStopped() {
            return stopped;
        }

        @Override
        public void setDataSource(Context context, Uri uri) throws IOException {
            super.setDataSource(context, uri);
            this.dataSource = uri.toString();
            stopped = false;
        }
    }

    /**
     * Stops the shared player without going through a plugin instance.
     */
    public static void stopFromRemote() {
        // Only stops the player: it is not released, and the instance timer keeps running.
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Update the audio playback parameters
     */
    final void updateParam(JSONObject json) throws JSONException {
        // Precondition: mPlayer is non-null. Keys absent from json leave that setting untouched.
        // initialTime is in seconds, e.g. 2.5 seeks to 2500 ms.
        if (json.containsKey("initialTime")) {
            int initiaTime = (int) (json.getDouble("initialTime") * 1000);
            mPlayer.seekTo(initiaTime);
        }
        if (json.containsKey("volume")) {
            // Maps volume onto a log curve: 90 gives 1 - log(10)/log(100) = 0.5, and 99 gives 1 -
            // 0 = 1.0.
            float volume = 1.0f - (float) (Math.log(100 - json.getInteger("volume")) / Math.log(100));
            mPlayer.setVolume(volume, volume);
        }
        if (json.containsKey("loop")) {
            mPlayer.setLooping(json.getBoolean("loop"));
        }
        // Checked after volume, so mute:true overrides a volume given in the same call.
        if (json.containsKey("mute")) {
            // "mute" silences the player; unmuting restores full volume unless a volume is given.
            if (json.getBooleanValue("mute")) {
                mPlayer.setVolume(0f, 0f);
            } else if (!json.containsKey("volume")) {
                mPlayer.setVolume(1.0f, 1.0f);
            }
        }
        // playRate is accepted but not applied
        if (json.containsKey("playRate")) {
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus can change after onDestroy has released and nulled the player.
        if (mPlayer == null) {
            return;
        }

        switch (focusChange) {
            // Every kind of focus loss stops the player, and a stopped MediaPlayer must be
            // prepared again before it can start. Playback therefore continues only through a new
            // play call; regaining focus does nothing.
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mPlayer.stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mPlayer.stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                mPlayer.stop();
                break;
            default:
                break;
        }
    }

    public boolean audioFocused() {
        // Requests transient, duckable focus on the music stream. The result of the request is
        // ignored and true is returned regardless. Needs am to be set, which checkAudio does
        // first.
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // am is null when play was never called on this instance.
        if (am != null) {
            am.abandonAudioFocus(this);
        }
        // The early return leaves the timer alone when no player exists. Otherwise the shared
        // player is released and nulled, so the next play, from any instance, builds a new one.
        if (mPlayer == null) {
            return;
        }
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public AudioManager am = null;

    public void checkAudio() {
        // Runs at the start of each play, so focus is requested anew for every source.
        am = (AudioManager) getRealContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocused();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void getCurrentTime(String param, final CallbackContext cb) {
        PluginResult result = new PluginResult();
        try {
            JSONObject data = new JSONObject();
            JSONObject res = new JSONObject();
            // Converts the position from ms to seconds, e.g. 12345 gives 12.345, or 0.0 with no
            // player. The reply nests it as {"data":{"currentTime":...}}.
            res.put("currentTime", mPlayer == null ? 0.0 : mPlayer.getCurrentPosition() * 1.0 / 1000.0);
            data.put("data", res);
            result.setData(data);
            cb.success(result);
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObject res = new JSONObject();
            try {
                res.put("code", "QAP_ERROR");
                res.put("msg", "" + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            result.setData(res);
            cb.fail(result);
        }
    }

    /**
     * Gives the same value as getCurrentTime but returns the result object directly; any exception
     * becomes code -1003 instead of a callback failure.
     */
    @QAPPluginAnno(runOnUIThread = false)
    public Object getCurrentTimeSync(String param, final CallbackContext cb) {
        PluginResult result = new PluginResult();
        try {
            JSONObject data = getSuccessObj();
            JSONObject res = new JSONObject();
            res.put("currentTime", mPlayer == null ? 0.0 : mPlayer.getCurrentPosition() * 1.0 / 1000.0);
            data.put("data", res);
            result.setData(data);
        } catch (Exception e) {
            result.setCode("-1003");
            result.setMessage("" + e.getMessage());
        }

        return result.getResultObject();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void getPlayInfo(String param, final CallbackContext cb) {
        // pause is true whenever the player is not playing, including after stop. currentTime is
        // always 0.0 here; getCurrentTime gives the actual position.
        PluginResult result = new PluginResult();
        JSONObject json = new JSONObject();
        if (mPlayer != null) {
            json.put("src", mPlayer.getDataSource());
            json.put("srcType", srcType);
            json.put("autoPlay", mPlayer.autoPlay);
            json.put("pause", !mPlayer.isPlaying());
            json.put("currentTime", 0.0f);
            json.put("loop", mPlayer.isLooping());
            json.put("stop", mPlayer.isStopped());
        } else {
            // Without a player the call still succeeds, carrying only this code field.
            json.put("code", "no player prepared");
        }
        result.setData(json);
        cb.success(result);
    }

    /**
     * Fresh empty object used as success data by the Sync calls and by stop.
     */
    public JSONObject getSuccessObj() {
        return new JSONObject();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void pause(String param, final CallbackContext cb) {

        PluginResult result = new PluginResult();
        try {
            // Throws NullPointerException before any play; it is caught below and reported as a
            // failure.
            mPlayer.pause();
            JSONObject resultjson = new JSONObject();
            JSONObject data = new JSONObject();
            // The reply and the event below both carry seconds.
            data.put("currentTime", 1.0f * mPlayer.getCurrentPosition() / 1000.0f);
            resultjson.put("data", data);
            result.setData(resultjson);
            cb.success(result);
            nofidyEvent(cb, "AudioPlayPause", 1.0f * mPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject res = new JSONObject();
            try {
                res.put("code", "QAP_ERROR");
                res.put("msg", "" + "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            result.setData(res);
            cb.fail(result);
        }
    }

    /**
     * Like pause, but returns the result object; its event carries currentTime 0 and its reply has
     * no position. A missing player gives -1003.
     */
    @QAPPluginAnno(runOnUIThread = false)
    public Object pauseSync(String param, final CallbackContext cb) {

        PluginResult result = new PluginResult();
        try {
            mPlayer.pause();
            JSONObject resultjson = getSuccessObj();
            result.setData(resultjson);
            nofidyEvent(cb, "AudioPlayPause", 0.0f);
        } catch (Exception e) {
            result.setCode("-1003");
            result.setMessage("" + e.getMessage());
        }

        return result.getResultObject();
    }

    /**
     * Takes milliseconds and converts them to seconds for the event, e.g. 4500 gives 4.5; the
     * four-argument overload sends its value unchanged.
     */
    public void nofidyEvent(CallbackContext cb, String eventName, float currentTime) {
        nofidyEvent(cb, eventName, null, currentTime * 1.0f / 1000.0f);
    }

    public void nofidyEvent(CallbackContext cb, String eventName, String code, float currentTime) {
        JSONObject json = new JSONObject();
        json.put("currentTime", currentTime);
        if (null != code) {
            json.put("code", code);
        }

        // Events go to the page's QAPAppEventCenter only for an AppPageContext; with any other
        // page context, or none, they are dropped.
        if (getPageContext() != null && getPageContext() instanceof AppPageContext) {
            getPageContext().fireEvent("QAPAppEventCenter", eventName, json);
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void play(String param, final CallbackContext context) {

        final PluginResult result = new PluginResult();
        try {
            // Focus is requested before src is validated, so a rejected call still asks for focus.
            checkAudio();
            JSONObject params = JSON.parseObject(param);
            String src = params.getString("src");
            // An empty or missing src fails with -1001 and leaves the current player untouched.
            if (QAPStringUtils.isEmpty(src)) {
                result.setMessage("param src needed.");
                result.setCode("-1001");
                context.fail(result);
                return;
            }
            if (params.containsKey("srcType")) {
                srcType = params.getString("srcType");
            }
            if (mPlayer == null) {
                mPlayer = new AudioPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                // reset returns a reused player to the idle state, the only state in which
                // MediaPlayer accepts a new data source.
                mPlayer.reset();
            }
            // This overload clears the stopped flag, so setPlay applies options again for the new
            // source.
            mPlayer.setDataSource(getRealContext(), Uri.parse(src));

            // Returns at once; preparation ends in the prepared listener set below.
            mPlayer.prepareAsync();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });

            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {

                    return false;
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    // Fires AudioPlayStop only when a timer was scheduled, i.e. after playback
                    // started, and then stops the position updates. The timer field stays set
                    // until it is replaced or destroyed.
                    if (timer != null) {
                        // Converted to seconds here, since the code overload does not convert.
                        nofidyEvent(context, "AudioPlayStop", "AUDIO_STOP", player.getCurrentPosition() / 1000.0f);
                        timer.cancel();
                    }
                }

            });

            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Passes milliseconds here, which the three-argument overload converts to
                    // seconds.
                    nofidyEvent(context, "AudioPlayTimeJump", mp.getCurrentPosition());
                }
            });

            // Success, with the duration, is reported once the player is prepared; load failures
            // reach only the error listener, which does nothing.
            mPlayer.setOnPreparedListener(new PlaybackStartListener(this, context, params));
            // Broadcast right after loading begins, with currentTime 0.
            nofidyEvent(context, "AudioLoading", 0);
        } catch (Exception e) {
            // Any exception while parsing params or setting up the player fails the call with
            // -1002, carrying both the message and the exception text.
            Log.e("QAPAudioApi", "" + e.getMessage(), e);
            result.setMessage(e.getMessage() + ", " + e.toString());
            result.setCode("-1002");
            context.fail(result);
        }
    }

    public void scheduleTimeTask(TimerTask timerTask) {
        // Cancels any earlier timer so that only one position task runs. The new one first fires
        // after 1000 ms and then every 1000 ms, on the timer's own thread.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, TimeUnit.SECONDS.toMillis(1),
                TimeUnit.SECONDS.toMillis(1));
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void resume(String param, final CallbackContext cb) {

        PluginResult result = new PluginResult();
        try {
            // Throws when no player exists, and the catch reports it as QAP_ERROR. The event
            // passes the position in ms, which is sent as seconds.
            mPlayer.start();
            result.setData(new JSONObject());
            cb.success(result);
            nofidyEvent(cb, "AudioPlayResume", mPlayer.getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject res = new JSONObject();
            try {
                res.put("code", "QAP_ERROR");
                res.put("msg", "" + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            result.setData(res);
            cb.fail(result);
        }
    }

    /**
     * Callback-free resume; failures, including a missing player, are returned as -1003.
     */
    @QAPPluginAnno(runOnUIThread = false)
    public Object resumeSync(String param, final CallbackContext cb) {

        PluginResult result = new PluginResult();
        try {
            mPlayer.start();
            result.setData(getSuccessObj());
            nofidyEvent(cb, "AudioPlayResume", mPlayer.getCurrentPosition());
        } catch (Exception e) {
            result.setCode("-1003");
            result.setMessage("" + e.getMessage());
        }

        return result.getResultObject();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void setPlay(String param, final CallbackContext cb) {

        PluginResult result = new PluginResult();
        try {

            JSONObject json = JSON.parseObject(param);

            // A stopped player keeps its settings and the call still succeeds. A missing player
            // throws here, and the call fails with QAP_ERROR.
            if (!mPlayer.isStopped()) {
                updateParam(json);
            }
            result.setData(new JSONObject());
            cb.success(result);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject res = new JSONObject();
            try {
                res.put("code", "QAP_ERROR");
                res.put("msg", "" + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            result.setData(res);
            cb.fail(result);
        }
    }

    /**
     * Follows the same rules as setPlay but returns the result object, with -1003 on failure.
     */
    @QAPPluginAnno(runOnUIThread = false)
    public Object setPlaySync(String param, final CallbackContext cb) {

        PluginResult result = new PluginResult();
        try {

            JSONObject json = JSON.parseObject(param);

            if (!mPlayer.isStopped()) {
                updateParam(json);
            }
            result.setData(getSuccessObj());
        } catch (Exception e) {
            result.setCode("-1003");
            result.setMessage("" + e.getMessage());
        }

        return result.getResultObject();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public void stop(String param, final CallbackContext cb) {
        PluginResult result = new PluginResult();
        try {
            // Only a playing player is stopped; a paused one stays paused, and with no player the
            // call still succeeds.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            result.setData(getSuccessObj());
            cb.success(result);
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObject res = new JSONObject();
            try {
                res.put("code", "QAP_ERROR");
                res.put("msg", "" + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            result.setData(res);
            cb.fail(result);
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object stopSync(String param, final CallbackContext cb) {
        PluginResult result = new PluginResult();
        try {
            // Unlike stop, this stops unconditionally; any exception, including a missing player,
            // becomes -1003.
            mPlayer.stop();
            result.setData(getSuccessObj());
        } catch (Exception e) {
            result.setCode("-1003");
            result.setMessage("" + e.getMessage());
        }

        return result.getResultObject();
    }

}
