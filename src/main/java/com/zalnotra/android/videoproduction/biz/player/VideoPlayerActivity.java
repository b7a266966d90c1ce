/*
 * Plays one video in a loop, configured entirely from query parameters of the launching Intent's
 * data Uri. onCreate parses those parameters. It then re-parses the URL held in
 * "__original_url__", whose values replace the outer ones. The screen closes at once if no videoId
 * results. initView wires the mute and close buttons, builds LazVideoViewParams and starts
 * playback, and the lifecycle callbacks pause, resume and release the view. When the source is
 * "content_platform", a select button returns the video's id, cover and local path to the caller
 * as RESULT_OK.
 */
package com.zalnotra.android.videoproduction.biz.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.zalnotra.nav.Nav;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.zalnotra.android.videosdk.controller.LazPlayerController;
import com.zalnotra.android.videosdk.params.LazVideoViewParams;
import com.zalnotra.android.videosdk.widget.LazVideoView;

public class VideoPlayerActivity extends BaseVPActivity implements View.OnClickListener{
    private static final int HIDE_PROGRESS = 626;
    /**
     * Source value that switches on pick mode: the select button is shown and the local path, not
     * the video id, is passed to the player as mVideoId.
     */
    public static final String SOURCE_CONTENT_PLATFORM = "content_platform";
    private String videoId;
    private String coverUrl;
    private String source;

    private String videoUrl;
    private String spm;

    private ImageView ivMute;

    private LazVideoView videoView;
    private LazPlayerController controller;
    private View close;
    /**
     * Starting mute state; parseUri resets it from "videoMute", which also defaults to true when
     * absent. After playback starts, onClick reads the view's own flag instead.
     */
    private boolean isMute = true;
    private Button mSelectBtn;
    private String bizId;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Makes classes and resources from on-demand feature modules available here; it needs the
        // base context attached by super first.
        SplitCompat.install(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window shows the video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vp_activity_video_player);

        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            parseUri(data);
            // Decoding and parsing the nested URL sit in a try, so a malformed value is logged
            // instead of crashing the screen.
            try {
                String realUri = data.getQueryParameter("__original_url__");
                realUri = Nav.utf8Decode(realUri);
                if (!TextUtils.isEmpty(realUri)) {
                    Uri uri = Uri.parse(realUri);
                    // This second pass overwrites every field, so a key the nested URL lacks
                    // becomes null even if the outer Uri had it.
                    parseUri(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a videoId there is nothing to play. Returning before initView leaves videoView
        // and controller null, which the lifecycle callbacks check for.
        if (TextUtils.isEmpty(videoId)) {
            finish();
            return;
        }

        initView();
    }

    /**
     * Copies each supported query parameter into its field, replacing earlier values. A missing
     * key yields null, or true for videoMute.
     */
    private void parseUri(Uri data) {
        videoId = data.getQueryParameter("videoId");
        coverUrl = data.getQueryParameter("coverUrl");
        source = data.getQueryParameter("source");
        videoUrl = data.getQueryParameter("videoLocalPath");
        isMute = data.getBooleanQueryParameter("videoMute", true);
        spm = data.getQueryParameter("videoSpm");
        bizId = data.getQueryParameter("videoBizId");
    }

    private void initView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        ivMute = findViewById(R.id.ivMute);
        ivMute.setOnClickListener(this);

        videoView = findViewById(R.id.videoView);
        mSelectBtn = findViewById(R.id.select_btn);
        // In pick mode this hands the chosen video back to the caller and closes the screen.
        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("videoId", videoId);
                intent.putExtra("coverUrl", coverUrl);
                intent.putExtra("videoLocalPath", videoUrl);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        // Only the content-platform source shows the select button; other sources keep the
        // layout's own visibility.
        if (TextUtils.equals(SOURCE_CONTENT_PLATFORM,source)) {
            mSelectBtn.setVisibility(View.VISIBLE);
        }
        videoView.setMute(isMute);
        videoView.setLooping(true);
        // The icon is set from the same flag as the view so both start in step.
        ivMute.setImageResource(isMute ? R.drawable.vp_ic_player_mute : R.drawable.vp_ic_player_unmute);
        LazVideoViewParams videoParams = new LazVideoViewParams();
        videoParams.mBizId = "videoShoot";
        // Example: with source "content_platform" and videoLocalPath "/sdcard/a.mp4", mVideoId is
        // "/sdcard/a.mp4"; any other source passes videoId.
        if (TextUtils.equals(SOURCE_CONTENT_PLATFORM,source)) {
            videoParams.mVideoId = videoUrl;
        } else {
            videoParams.mVideoId = videoId;
        }
        videoParams.mCoverUrl = coverUrl;
        videoParams.feedId = videoId;
        videoParams.spmUrl = spm;
        videoParams.mBizId = bizId;
        videoView.setVideoParams(videoParams);
        // The controller takes taps but hides its top icon, full-screen toggle, controls and
        // progress bar.
        controller = new LazPlayerController(this, videoView, true);
        controller.setDefaultControllerHolder();
        controller.enableTap(true);
        controller.showTopIcon(false);
        controller.setFullScreenEnable(false);
        controller.setDefaultControllerHolder();
        controller.hideController();
        controller.showProgressBar(false);

        videoView.start();
    }

    /**
     * Builds a data Uri carrying only query parameters that parseUri reads. videoMute is absent,
     * so the video starts muted, and there is no local path.
     */
    public static void start(Context context, String id, String coverUrl,String source) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setData(new Uri.Builder()
                .appendQueryParameter("videoId", id)
                .appendQueryParameter("coverUrl", coverUrl)
                .appendQueryParameter("source",source)
                .build());
        context.startActivity(intent);
    }

    /**
     * Same as start plus the local path, launched for a result. The context is cast to Activity,
     * so any other Context throws ClassCastException.
     */
    public static void startForResult(Context context,int requestCode,String id,
                                      String videoUrl, String coverUrl,String source) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setData(new Uri.Builder()
                .appendQueryParameter("videoId", id)
                .appendQueryParameter("coverUrl", coverUrl)
                .appendQueryParameter("videoLocalPath",videoUrl)
                .appendQueryParameter("source",source)
                .build());
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The null check covers the case where onCreate finished early without a videoId.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }


    }

    /**
     * The controller is destroyed before the view it drives is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.destroy();
        }
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * The mute button reads the view's current state, shows the icon for the new state and flips
     * it. Example: muted true gives the unmute icon and setMute(false).
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == close.getId()) {
            finish();
        } else if (id == ivMute.getId()) {
            boolean isMute = videoView.isMute();
            ivMute.setImageResource(isMute ? R.drawable.vp_ic_player_unmute : R.drawable.vp_ic_player_mute);
            videoView.setMute(!isMute);
        }

    }

    /**
     * Page name and SPM B value are the same string.
     */
    @Override
    public String getPageName() {
        return "sv_video_play_preview_page";
    }

    @Override
    public String getPageSpmB() {
        return "sv_video_play_preview_page";
    }
}
