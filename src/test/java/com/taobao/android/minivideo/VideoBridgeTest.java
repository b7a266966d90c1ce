package com.taobao.android.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sc.lazada.R;
import com.taobao.android.minivideo.album.SelectVideoActivity;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoEditActivity;
import com.taobao.android.minivideo.video.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import storage.StorageHelper;

/**
 * A page's chooseVideo opens the recording or album screen; the clip sent back (trimmed first when
 * it is too long) reaches the page as a mini-app temp path.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBridgeTest {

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
        WVUCWebView page = new WVUCWebView(activity);
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = "VideoBridge";
        call.methodName = "chooseVideo";
        call.params = params;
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
        return answers;
    }

    @Test
    public void cameraClipComesBackAsTempPath() {
        Activity activity = host();
        List<String> answers = chooseVideo(activity, "{\"sourceType\":[\"camera\"],\"maxDuration\":15}");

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

    /**
     * An album clip longer than the page's limit opens the trim screen; its cut (4 s from the
     * start) is written as a new file whose facts reach the page as a mini-app temp path.
     */
    @Test
    public void longAlbumClipIsTrimmedAndComesBack() throws Exception {
        Activity activity = host();
        List<String> answers = chooseVideo(activity, "{\"sourceType\":[\"album\"],\"maxDuration\":4}");
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectVideoActivity.class.getName(), album.getComponent().getClassName());

        File source = new File(StorageHelper.getStorageDir(activity), "long.mp4");
        new FileOutputStream(source).close();
        ShadowMediaMetadataRetriever.addMetadata(source.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()), format, new byte[12 * 30 * 16]);
        VideoModel picked = new VideoModel();
        picked.apFilePath = source.getPath();
        picked.duration = 12;
        activity.getApplication().sendBroadcast(new Intent("select_video_info")
                .putExtra("VIDEO_SELECT_SEQ_ID", album.getStringExtra("VIDEO_SELECT_SEQ_ID"))
                .putExtra("video_model", picked).setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taobao.miniapp.video.videoactivity", trim.getAction());
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, trim).setup().get();
        // The cut is named by the wall clock when it is written: the facts of a cut are known for the next 10 s.
        long now = System.currentTimeMillis();
        for (long t = now; t < now + 10000; t++) {
            String name = StorageHelper.getStorageDir(activity) + "VID_" + t + ".mp4";
            ShadowMediaMetadataRetriever.addMetadata(name, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
            ShadowMediaMetadataRetriever.addMetadata(name, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(name, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        }
        editor.findViewById(R.id.bt_cut_video).performClick();
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(answers.toString(), 1, answers.size());
        JSONObject result = JSON.parseObject(answers.get(0));
        String cut = result.getString("apFilePath");
        assertTrue(cut, cut.matches("tmp/video/VID_\\d+\\.mp4"));
        assertTrue(new File(StorageHelper.getStorageDir(activity), cut.substring(10)).length() > 0);
        assertEquals("4", result.getString("duration"));
    }
}
