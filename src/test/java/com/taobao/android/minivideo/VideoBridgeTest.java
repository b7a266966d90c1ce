/*
 * Drives the page's VideoBridge.chooseVideo call through the WindVane JS bridge and follows the
 * screens it opens. The helper chooseVideo sends the call and returns a list that success and
 * failure answers fill later, after the opened activity finishes. Each test then builds the
 * started activity from its intent and taps through it. The device video classes in @Config
 * replace media reading, recording and muxing, so recorded and trimmed clips can be produced
 * without a real codec.
 */
package com.taobao.android.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.os.Looper;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sc.lazada.R;
import com.sc.lazada.app.DevicePictures;
import com.sc.lazada.app.DeviceVideos;
import com.taobao.android.minivideo.album.SelectVideoActivity;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.StorageHelper;

/**
 * A page's chooseVideo opens the recording or album screen; the clip sent back (trimmed first when
 * it is too long) reaches the page as a mini-app temp path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceVideos.Reader.class, DeviceVideos.Tracks.class, DeviceVideos.Recorder.class, DeviceVideos.Muxer.class})
public class VideoBridgeTest {

    // A fresh host activity with the storage, camera and microphone permissions granted, as
    // recording and album reading need them.
    private static Activity host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return activity;
    }

    /** The page calls chooseVideo; its answers (success JSON or "fail ...") collect in the list. */
    private static List<String> chooseVideo(Activity activity, String params) {
        // The call goes through the same dispatch path a page's JS would use, targeting
        // objectName.methodName.
        WVUCWebView page = new WVUCWebView(activity);
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = "VideoBridge";
        call.methodName = "chooseVideo";
        call.params = params;
        call.webview = page;
        final List<String> answers = new ArrayList<>();
        // Answers may arrive only after the opened screen returns, so callers must check the list
        // after idling the main looper, not right away.
        WVJsBridge.getInstance().exCallMethod(page.getEntryManager(), call, new IJsApiFailedCallBack() {
            @Override
            public void fail(String result) {
                answers.add("fail " + result);
            }
        }, new IJsApiSucceedCallBack() {
            @Override
            public void succeed(String result) {
                answers.add(result);
            }
        });
        // The list is empty when returned and fills as the bridge answers. A failure is stored
        // with a "fail " prefix so that it shows up in assertion messages.
        return answers;
    }

    /** The page's camera: a clip recorded for 9 s comes back as a mini-app temp path with its length. */
    @Test
    public void cameraClipComesBackAsTempPath() {
        Activity activity = host();
        List<String> answers = chooseVideo(activity, "{\"sourceType\":[\"camera\"],\"maxDuration\":15}");

        // chooseVideo is expected to start exactly one activity, the recorder, since sourceType
        // lists only camera.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
        RecordVideoActivity recording = Robolectric.buildActivity(RecordVideoActivity.class, started).setup().get();
        // The first tap on the record control starts the recording and the second one stops it.
        recording.findViewById(R.id.record_control).performClick();
        // Under Robolectric SystemClock.sleep advances the simulated clock rather than blocking,
        // so the clip measures 9 s at no real cost.
        SystemClock.sleep(9000);
        recording.findViewById(R.id.record_control).performClick();
        // Runs the posted result delivery, which hands the clip back to the bridge and fills
        // answers.
        shadowOf(Looper.getMainLooper()).idle();

        // answers.toString() is the assertion message, so a "fail ..." answer is visible when the
        // count is wrong.
        assertEquals(answers.toString(), 1, answers.size());
        JSONObject result = JSON.parseObject(answers.get(0));
        assertTrue(result.getString("apFilePath"), result.getString("apFilePath").matches("tmp/video/VID_\\d+\\.mp4"));
        // The 9 s of simulated recording is reported as "9", in whole seconds.
        assertEquals("9", result.getString("duration"));
    }

    /** A page's chooseVideo without maxDuration opens the recording screen with no limit. */
    @Test
    public void cameraWithoutMaxDurationOpensRecorder() {
        Activity activity = host();
        List<String> answers = chooseVideo(activity, "{\"sourceType\":[\"camera\"]}");

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Nothing is answered yet, because the bridge waits for the recorder.
        assertTrue(answers.toString(), answers.isEmpty());
        assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from the 0 that the bridge passes when the
        // page gives no maxDuration.
        assertEquals(0, started.getIntExtra("maxDuration", -1));
    }

    /**
     * An album clip (the device's media store) longer than the page's limit is copied and opens the trim screen; its
     * cut (4 s from the start) is written as a new file whose facts reach the page as a mini-app temp path.
     */
    @Test
    public void longAlbumClipIsTrimmedAndComesBack() throws Exception {
        File videos = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
        videos.mkdirs();
        DeviceVideos.Header header = new DeviceVideos.Header();
        // A 12 s clip, longer than the page's 4 s limit below, so the trim path is taken.
        header.durationMs = 12000;
        header.width = 320;
        header.height = 240;
        DeviceVideos.write(new File(videos, "long.mp4"), header);
        // Points the device's media at the album folder, so the album screen lists long.mp4 as its
        // only clip, at position 0.
        DevicePictures.install(null, videos);
        Activity activity = host();
        List<String> answers = chooseVideo(activity, "{\"sourceType\":[\"album\"],\"maxDuration\":4}");
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectVideoActivity.class.getName(), album.getComponent().getClassName());
        SelectVideoActivity picker = Robolectric.buildActivity(SelectVideoActivity.class, album).setup().get();
        ((ListView) picker.findViewById(R.id.minivideo_video_list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Because the clip exceeds maxDuration, the next activity the host starts is the trim
        // screen, matched here by its action string.
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taobao.miniapp.video.videoactivity", trim.getAction());
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, trim).setup().get();
        editor.findViewById(R.id.bt_cut_video).performClick();
        // The cut is written off the main thread, so the loop polls up to 100 times 50 ms (about 5
        // s) and idles the looper each time to deliver the answer.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(answers.toString(), 1, answers.size());
        JSONObject result = JSON.parseObject(answers.get(0));
        String cut = result.getString("apFilePath");
        assertTrue(cut, cut.matches("tmp/video/VID_\\d+\\.mp4"));
        // substring(10) drops the 10-character "tmp/video/" prefix, leaving the file name under
        // the storage dir, which must be non-empty.
        assertTrue(new File(StorageHelper.getStorageDir(activity), cut.substring(10)).length() > 0);
        // The trimmed clip is 4 s, the length of the page's limit.
        assertEquals("4", result.getString("duration"));
    }
}
