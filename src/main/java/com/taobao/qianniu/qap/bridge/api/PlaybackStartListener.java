/*
 * Runs when the shared player finishes preparing. It answers the play call, announces the start
 * and begins once-a-second position updates, then applies the play call's options and starts
 * playback.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.media.MediaPlayer;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;

import qap.sdk.plugin.core.bridge.PluginResult;

/**
 * Answers the play call with the duration, then starts playback and the position updates, once
 * the shared player is prepared.
 */
public class PlaybackStartListener implements MediaPlayer.OnPreparedListener {
    public final QAPAudioApi api;
    public final CallbackContext context;
    public final JSONObject params;

    public PlaybackStartListener(QAPAudioApi api, CallbackContext context, JSONObject params) {
        this.api = api;
        this.context = context;
        this.params = params;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        PluginResult result = new PluginResult();
        JSONObject res = new JSONObject();
        // Converts milliseconds to whole seconds by integer division, e.g. 125900 becomes 125.
        res.put("duration", mp.getDuration() / 1000);
        result.setData(res);
        context.success(result);
        api.nofidyEvent(context, "AudioPlayStart", 0.0f);
        api.scheduleTimeTask(new TimeUpdateTask(this));
        // Rechecked because onDestroy may have released and nulled the static player. A
        // JSONException from the options is logged, and playback still starts.
        if (QAPAudioApi.mPlayer != null) {
            if (params != null) {
                try {
                    api.updateParam(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            QAPAudioApi.mPlayer.start();
        }

    }
}
