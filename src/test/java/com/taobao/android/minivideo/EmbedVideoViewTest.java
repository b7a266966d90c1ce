/*
 * Checks that the "wmlVideo" embed drives the mini-app player from the page's commands. The test
 * builds the embed through WVEVManager on a WVUCWebView, inflates its view, and then sends play
 * and pause through execute. It asserts the player's data source and state after each call.
 */
package com.taobao.android.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;

import com.taobao.android.minivideo.fullscreenvideo.MyTBMiniAppVideoStd;
import com.taobao.android.minivideo.fullscreenvideo.TBMiniAppVideo;
import com.uc.webview.export.extension.EmbedViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apfile.ApFileResolver;

/**
 * A page's "wmlVideo" embed (registered when the mini-app runtime starts) shows the mini-app
 * player and follows the page's play and pause calls.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbedVideoViewTest {

    @Test
    public void pagePlaysAndPausesItsVideo() {
        // Robolectric denies permissions by default, so the storage and network permissions the
        // player may check are granted first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.INTERNET);
        EmbedViewConfig config = new EmbedViewConfig();
        // The embed's own src uses the same mini-app temp path as the play call below.
        config.mObjectParam.put("src", "tmp/video/clip.mp4");
        WVUCWebView page = new WVUCWebView(activity);
        // The arguments are the embed type, the embed id and the page URL, and the config carries
        // the object params.
        BaseEmbedView embed = WVEVManager.createEmbedView("wmlVideo", "video1", "https://localhost/page.html", page, config);
        WVCallBackContext callback = new WVCallBackContext(page);
        View view = embed.generateView(activity);
        // The player is found by id inside the generated view, so the layout must keep the
        // jz_video id on a MyTBMiniAppVideoStd.
        MyTBMiniAppVideoStd player = view.findViewById(com.sc.lazada.R.id.jz_video);

        assertTrue(embed.execute("play", "{\"videoUrl\":\"tmp/video/clip.mp4\",\"isLoop\":false}", callback));
        // The player receives the resolved storage path, not the "tmp/..." path the page sent.
        assertEquals(ApFileResolver.getInstance().resolvePath("tmp/video/clip.mp4"), player.TBMiniAppDataSource.getCurrentUrl());
        assertEquals(TBMiniAppVideo.STATE_PLAYING, player.currentState);
        assertTrue(embed.execute("pause", "{}", callback));
        assertEquals(TBMiniAppVideo.STATE_PAUSE, player.currentState);
        // A play call with null params is refused, so execute returns false.
        assertFalse(embed.execute("play", null, callback));
    }
}
