/*
 * Hosts a VideoPlayerFragment that plays the videos whose paths arrive as a string array in the
 * launching intent.
 */
package com.zalnotra.msg.ui.video;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.message.ui.kit.R;
import app.message.ui.kit.video.VideoPlayerInitializer;

/**
 * 视频播放页面
 */
public class VideoPlayActivity extends AppCompatActivity {

    public static final String KEY_VIDEO_PATH = "key_video_path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String[] videoPath = intent.getStringArrayExtra(KEY_VIDEO_PATH);
        // Without any paths the activity closes before inflating its layout.
        if (videoPath == null || videoPath.length == 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_video_play);

        VideoPlayerFragment fragment = new VideoPlayerFragment();
        // The initializer receives both the fragment and the paths before the fragment is placed
        // in the container.
        fragment.setVideoPlayerInitializer(new VideoPlayerInitializer(fragment, videoPath));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
