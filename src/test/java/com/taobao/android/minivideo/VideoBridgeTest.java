package com.taobao.android.minivideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import storage.StorageHelper;

/**
 * A page's chooseVideo opens the recording screen; the clip it sends back reaches the page as a
 * mini-app temp path.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBridgeTest {

    @Test
    public void cameraClipComesBackAsTempPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WVUCWebView page = new WVUCWebView(activity);
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = "VideoBridge";
        call.methodName = "chooseVideo";
        call.params = "{\"sourceType\":[\"camera\"],\"maxDuration\":15}";
        call.webview = page;
        final List<String> answers = new ArrayList<>();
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

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
        VideoModel clip = new VideoModel();
        clip.apFilePath = StorageHelper.getStorageDir(activity) + "clip.mp4";
        clip.width = 640;
        clip.height = 480;
        clip.duration = 9;
        Intent done = new Intent("get_video_info_action")
                .putExtra("VIDEO_SEQ_ID", started.getStringExtra("VIDEO_SEQ_ID"))
                .putExtra("video_model", clip)
                .setPackage(activity.getPackageName());
        activity.getApplication().sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(answers.toString(), 1, answers.size());
        JSONObject result = JSON.parseObject(answers.get(0));
        assertEquals("tmp/video/clip.mp4", result.getString("apFilePath"));
        assertEquals("9", result.getString("duration"));
    }
}
