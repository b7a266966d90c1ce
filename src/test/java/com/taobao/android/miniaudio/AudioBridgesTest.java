/*
 * Robolectric tests that reach the audio bridges only through WVJsBridge, by module and method
 * name, on a WVUCWebView hosted in a bare activity. Sound files are faked by registering durations
 * with ShadowMediaPlayer per data source, and the DeviceVideos Reader and Recorder shadows are
 * installed for the whole class. The call helper returns a list that the bridge's callbacks fill
 * with "ok " or "fail " plus the result, so the tests drop 3 or 5 characters before parsing the
 * JSON. Some answers come only after queued or timed work has run, so tests idle the looper or
 * poll before reading the list.
 */
package com.taobao.android.miniaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.sc.lazada.app.DeviceVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import storage.AudioStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The mini-app audio bridges answer a page's calls by their registered names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceVideos.Reader.class, DeviceVideos.Recorder.class})
public class AudioBridgesTest {

    // Builds the call context a page's script would produce and returns the answer list; the list
    // may be filled during the call or only later, once posted work runs.
    private List<String> call(WVUCWebView page, String module, String method, String params) {
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = module;
        call.methodName = method;
        call.params = params;
        call.webview = page;
        final List<String> answers = new ArrayList<>();
        // The page's entry manager is passed so that the bridge objects registered for this page
        // are the ones looked up by name.
        WVJsBridge.getInstance().exCallMethod(page.getEntryManager(), call, new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                answers.add("fail " + result);
            }
        }, new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                answers.add("ok " + result);
            }
        });
        return answers;
    }

    /** A page loads a sound and plays it (the bridge takes the audio focus); a sound never loaded is refused. */
    @Test
    public void soundLoadsAndPlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView page = new WVUCWebView(activity);
        String url = "file:///sdcard/ding.mp3";
        // Registers a 3000 ms clip with no preparation delay for this uri, so the shadow player
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));

        List<String> loaded = call(page, "AudioBridge", "load", "{\"url\":\"" + url + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The load passes no instanceId and gets instance 1 back; substring(3) drops the "ok "
        // prefix.
        assertEquals(1, JSON.parseObject(loaded.get(0).substring(3)).getIntValue("instanceId"));
        call(page, "AudioBridge", "play", "{\"instanceId\":1}");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Playing asks for audio focus, which the shadow AudioManager records as the last focus
        // request.
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        // Instance 9 was never loaded, so the bridge answers with a failure naming the missing
        // media player.
        List<String> unknown = call(page, "AudioBridge", "play", "{\"instanceId\":9}");
        assertTrue(unknown.toString(), unknown.get(0).startsWith("fail") && unknown.get(0).contains("no mediaPlayer"));
    }

    /** Stopping a sound never loaded is refused; a play on that id afterwards runs without throwing. */
    @Test
    public void playAfterStopOfUnknownSoundDoesNotThrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView page = new WVUCWebView(activity);
        List<String> stopped = call(page, "AudioBridge", "stop", "{\"instanceId\":5}");
        assertTrue(stopped.toString(), stopped.get(0).startsWith("fail") && stopped.get(0).contains("no mediaPlayer"));
        // Instance 5 was never loaded either, yet the play must still be answered by the bridge,
        // so its answer must not carry HY_NO_HANDLER.
        List<String> played = call(page, "AudioBridge", "play", "{\"instanceId\":5}");
        assertFalse(played.toString(), played.toString().contains("HY_NO_HANDLER"));
    }

    /** A sound loaded with autoplay starts by itself once it is prepared. */
    @Test
    public void autoplaySoundStartsWhenPrepared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView page = new WVUCWebView(activity);
        String url = "file:///sdcard/chime.mp3";
        // A 10 ms preparation delay means the clip is prepared only once the looper's clock moves
        // on; idling for 50 ms covers it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 10));

        // The load gives its own instanceId of 7 and no play call follows, so the focus request
        // checked below can only come from the autoplay.
        call(page, "AudioBridge", "load", "{\"url\":\"" + url + "\",\"autoplay\":true,\"instanceId\":7}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
    }

    /** A page plays a recorded voice by its mini-app temp path: the voice's length in seconds comes back; stopping answers too. */
    @Test
    public void voicePlaysFromTempPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Storage permissions are granted so the audio storage directory can be used without a
        // prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        WVUCWebView page = new WVUCWebView(activity);
        File voice = new File(AudioStorage.getDirectory(activity), "note.amr");
        // Creates an empty file where the temp path points; the shadow player takes its length
        // from the media info registered next, 2500 ms.
        new FileOutputStream(voice).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2500, 0));

        List<String> answers = call(page, "AudioPlayerBridge", "playVoice", "{\"src\":\"tmp/audio/note.amr\"}");
        // The answer may come only after real time passes, so the loop waits at most 100 rounds of
        // 20 ms, about 2 s, running the main looper's tasks each round and stopping as soon as an
        // answer arrives.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 2500 ms comes back as 3 seconds, so the length is rounded rather than cut down to 2.
        assertEquals(answers.toString(), 3, JSON.parseObject(answers.get(0).substring(3)).getIntValue("duration"));
        List<String> stopped = call(page, "AudioPlayerBridge", "stopVoice", "{}");
        assertTrue(stopped.toString(), stopped.get(0).startsWith("ok"));
    }

    /** A page records with the microphone allowed; stopping after 2 s answers the recording's temp path and length. */
    @Test
    public void recordingAnswersItsLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RECORD_AUDIO is granted here, so recording starts without waiting for a permission
        // answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO);
        WVUCWebView page = new WVUCWebView(activity);
        call(page, "AudioRecordBridge", "startRecord", "{}");
        // Under Robolectric this advances the fake clock by 2 s without real waiting, so the
        // recording's length comes out as exactly 2.
        SystemClock.sleep(2000);
        List<String> stopped = call(page, "AudioRecordBridge", "stopRecord", "{}");
        assertTrue(stopped.toString(), stopped.get(0).startsWith("ok"));
        // The recording is answered as a mini-app temp path under tmp/audio/, not as a device
        // path.
        assertTrue(stopped.get(0), JSON.parseObject(stopped.get(0).substring(3)).getString("apFilePath").startsWith("tmp/audio/"));
        assertEquals("2", JSON.parseObject(stopped.get(0).substring(3)).getString("duration"));
    }

    /** Recording waits for the host's permission answer; a refused microphone is reported to the page. */
    @Test
    public void recordingRefusedWithoutMicrophone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView page = new WVUCWebView(activity);
        // Without the microphone permission, startRecord sends no answer yet.
        List<String> answers = call(page, "AudioRecordBridge", "startRecord", "{}");
        assertTrue(answers.toString(), answers.isEmpty());
        // Carries the result the host would broadcast: request code 25 with RECORD_AUDIO denied;
        // the bridge answers only after it receives this.
        Intent result = new Intent("actionRequestPermissionsResult")
                .putExtra("requestCode", 25)
                .putExtra("permissions", new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra("grantResults", new int[]{PackageManager.PERMISSION_DENIED});
        LocalBroadcastManager.getInstance(activity).sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        // substring(5) drops the "fail " prefix before the status is read.
        assertEquals("NO_PERMISSION", JSON.parseObject(answers.get(0).substring(5)).getString("status"));
    }
}
