/*
 * Plays a picked video file through a VideoPlayer. onCreate configures the player with a buffer
 * range, looping and auto-start, and registers the ViewModel as its progress and state callback.
 * The lifecycle toggles setStarted on start and stop and setPlaying on resume and pause, and
 * closes the player in onDestroy. A picker result resolves the content URI to a file path for the
 * player. The SurfaceHolder callback attaches the render surface and detaches it when the surface
 * goes away.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.fragment.app.Fragment;

import com.zalnotra.android.videoproduction.tixel.android.content.ContentSupport;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.mediafw.impl.PlayerConfiguration;

import java.io.File;

import videoplayer.VideoPlayer;

public class MediaPlayerFragment extends Fragment {

    /**
     * The only request code this fragment handles in onActivityResult.
     */
    private static final int REQUEST_CODE_OPEN_VIDEO_PICKER = 0;

    private VideoPlayer player;

    private ViewModel viewModel;

    /**
     * Returns no view, so the fragment shows nothing of its own.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    private void onVideoPickerResult(int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, and the current path stays.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        Uri uri = data.getData();
        Context context = getContext();
        // The content URI is resolved to a file, and its absolute path is what the player
        // receives.
        File file = ContentSupport.getPath(context, uri);
        String path = file.getAbsolutePath();
        player.setPath(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are only passed to super, which has already run.
        switch (requestCode) {
        case REQUEST_CODE_OPEN_VIDEO_PICKER:
            onVideoPickerResult(resultCode, data);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        player = new VideoPlayer();

        PlayerConfiguration config = new PlayerConfiguration.Builder()
            .setBufferRange(1000000L, 10000000L)
            .setLooping(true)
            .setAutoStart(true)
            .build();
        // The configuration is set once, before any path or surface is supplied.
        player.setConfiguration(config);

        viewModel = new ViewModel();

        // The ViewModel receives progress and state events, and its handlers have empty bodies.
        player.setOnProgressCallback(viewModel);
        player.setOnStateChangedCallback(viewModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closed after super.onDestroy. Nothing uses the player afterwards.
        player.close();
    }

    @Override
    public void onPause() {
        // Playback stops before super.onPause, the reverse of onResume.
        player.setPlaying(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.setPlaying(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        player.setStarted(true);
    }

    @Override
    public void onStop() {
        player.setStarted(false);
        super.onStop();
    }

    public class ViewModel extends BaseObservable
        implements MediaPlayer2.OnProgressCalback,
        MediaPlayer2.OnStateChangedCallback {

        @Bindable
        public int getCurrentTimeMillis() {
            return player.getCurrentTime();
        }

        @Bindable
        public int getDurationMillis() {
            return player.getDuration();
        }

        @Override
        public void onProgress(MediaPlayer2 player, int timeMillis) {
        }

        @Override
        public void onStateChanged(MediaPlayer2 player, int previousState, int state) {
        }

        @Bindable
        public int getPlaybackRateMillis() {
            // Scales by 1000 and truncates, so a rate of 0.75 reads as 750.
            return (int)(player.getPlaybackRate() * 1000f);
        }

        public void setPlaybackRateMillis(int rateMillis) {
            // Compares in whole thousandths, so requesting 1000 while the rate is 1.0 does
            // nothing.
            if (rateMillis == getPlaybackRateMillis()) {
                return;
            }

            // Converts back from thousandths, so 750 gives 0.75f.
            player.setPlaybackRate((float)rateMillis / 1000f);
        }
    }

    /**
     * Gives the player a surface only while one exists. Clearing it in surfaceDestroyed stops the
     * player from drawing to a surface the holder no longer provides.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            player.setSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            player.setSurface(null);
        }
    };
}
