/*
 * Robolectric tests that drive the video pieces without the mini-app screens. chooseVideo is
 * dispatched by name with an ApiContext on a bare activity, and the clip is answered through the
 * broadcast that carries the started recording's sequence id. The "video" embed is created by type
 * name against a Page and Render built in the test, whose sendToRender records each event sent to
 * the page. Both tests use host(), so no permission request interrupts the calls.
 */
package com.taobao.android.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.fullscreenvideo.MyTBMiniAppVideoStd;
import com.taobao.android.minivideo.fullscreenvideo.TBMiniAppVideo;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import apfile.ApFileResolver;
import storage.StorageHelper;

/**
 * The other mini-app container's video pieces, registered when the mini-app runtime starts: its
 * video extension answers a page's chooseVideo by name, and its "video" embed plays the page's
 * clip and tells the page its state.
 */
@RunWith(RobolectricTestRunner.class)
public class AriverVideoTest {

    /**
     * Grants the storage, camera, microphone and internet permissions up front, so neither call
     * stops to ask for them.
     */
    private static Activity host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET);
        return activity;
    }

    @Test
    public void chooseVideoByNameGivesTheRecordedClip() {
        Activity activity = host();
        List<JSONObject> answers = new ArrayList<>();
        // dispatch returns true when a handler is registered under "chooseVideo"; a camera-only
        // source with a 15 s limit goes straight to recording.
        assertTrue(BridgeDispatcher.dispatch("chooseVideo", JSON.parseObject("{\"sourceType\":[\"camera\"],\"maxDuration\":15}"),
                new ApiContext(activity), response -> answers.add(response.get())));

        // The recording screen is started with a VIDEO_SEQ_ID extra, which the answer below must
        // echo.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
        VideoModel clip = new VideoModel();
        // The clip path is the storage directory with "clip.mp4" appended, so the answer can map
        // it back to a temp path.
        clip.apFilePath = StorageHelper.getStorageDir(activity) + "clip.mp4";
        clip.duration = 9;
        // Answers the open request: the same sequence id ties the clip to the waiting call, and
        // setPackage keeps the broadcast inside this app.
        activity.getApplication().sendBroadcast(new Intent("get_video_info_action")
                .putExtra("VIDEO_SEQ_ID", started.getStringExtra("VIDEO_SEQ_ID"))
                .putExtra("video_model", clip)
                .setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(answers.toString(), 1, answers.size());
        // The device path is answered as the mini-app temp path "tmp/video/clip.mp4", and the
        // duration 9 comes back as the string "9".
        assertEquals("tmp/video/clip.mp4", answers.get(0).getString("apFilePath"));
        assertEquals("9", answers.get(0).getString("duration"));
    }

    @Test
    public void videoEmbedPlaysThePagesClipAndTellsItsState() {
        Activity activity = host();
        List<String> events = new ArrayList<>();
        // Only sendToRender does anything, recording the action and the element id; the nested
        // lambdas give an engine whose lookup by worker id returns null.
        Render render = new Render() {
            public RVEngine getEngine() { return () -> workerId -> null; }
            public String getWorkerId() { return "worker"; }
            public void sendToRender(String action, JSONObject data, SendToRenderCallback callback) {
                events.add(action + " " + data.getJSONObject("data").getString("element"));
            }
        };
        // Only the page context, the render and an empty bundle of start params are real; every
        // other getter returns null or does nothing.
        Page page = new Page() {
            public App getApp() { return null; }
            public PageContext getPageContext() { return new PageContext(activity); }
            public Render getRender() { return render; }
            public android.os.Bundle getStartParams() { return new android.os.Bundle(); }
            public String getPageURI() { return null; }
            public String getOriginalURI() { return null; }
            public <T> T getData(Class<T> type) { return null; }
            public <T> void setData(Class<T> type, T data) { }
        };
        BaseEmbedView embed = BaseEmbedView.create("video", "video1", page);
        embed.onCreate(new HashMap<>());
        // Builds the embed's 320 x 180 view, whose player is found under the jz_video id.
        View view = embed.getView(320, 180, "video1", null, new HashMap<>());
        MyTBMiniAppVideoStd player = view.findViewById(com.sc.lazada.R.id.jz_video);
        List<JSONObject> answers = new ArrayList<>();

        // Rendering with a src sets the player's url to the resolved device path of that temp
        // path, starts playing, answers once and tells the page of the state change for element
        // video1.
        embed.onReceivedRender(JSON.parseObject("{\"src\":\"tmp/video/clip.mp4\"}"), response -> answers.add(response.get()));
        assertEquals(ApFileResolver.getInstance().resolvePath("tmp/video/clip.mp4"), player.TBMiniAppDataSource.getCurrentUrl());
        assertEquals(TBMiniAppVideo.STATE_PLAYING, player.currentState);
        assertEquals(1, answers.size());
        assertTrue(events.toString(), events.contains("nbcomponent.video.onChangeState video1"));
        // A "pause" message moves the player from playing to paused.
        embed.onReceivedMessage("pause", new JSONObject(), response -> answers.add(response.get()));
        assertEquals(TBMiniAppVideo.STATE_PAUSE, player.currentState);
    }
}
