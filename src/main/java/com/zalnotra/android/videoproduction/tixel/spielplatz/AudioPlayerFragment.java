/*
 * Ties an AudioPlayer to the fragment lifecycle and forwards picked audio to it through an
 * AudioPlayerViewModel. onCreate builds the player and the view model, then sets a looping,
 * auto-starting configuration on the player. onStart and onStop toggle setStarted, onResume and
 * onPause toggle setPlaying, and onDestroy closes the player. A picker result under request code 1
 * updates the view model's URI, and the view model passes the resolved file path to the player.
 * Each onStart requests storage permissions chosen by SDK level, and their result only reaches
 * super.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.mediafw.impl.PlayerConfiguration;

import audioplayer.AudioPlayer;

public class AudioPlayerFragment extends Fragment {

    /**
     * Matched in onActivityResult. Kept apart from REQUEST_CODE_PERMISSION (2) so picker and
     * permission results cannot be confused.
     */
    private static final int REQUEST_CODE_OPEN_AUDIO_PICKER = 1;
    private static final int REQUEST_CODE_PERMISSION = 2;

    private AudioPlayer audioPlayer;

    private AudioPlayerViewModel viewModel;

    /**
     * Returns no view, so the fragment shows nothing of its own.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
return null;
    }

    private void onAudioPickerResult(int resultCode, Intent data) {
        // Only RESULT_OK is acted on. A cancelled pick leaves the current URI and player path as
        // they were.
        switch (resultCode) {
        case Activity.RESULT_OK:
            viewModel.setAudioUri(data.getData());
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are only passed on to super.
        switch (requestCode) {
        case REQUEST_CODE_OPEN_AUDIO_PICKER:
            onAudioPickerResult(resultCode, data);
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        // The player must exist before setPlayer, which at once sets its path and registers
        // callbacks on it.
        audioPlayer = new AudioPlayer();

        viewModel = new AudioPlayerViewModel(context);
        // No URI is set yet, so setPlayer hands the player the null path from getAudioPath.
        viewModel.setPlayer(audioPlayer);
        PlayerConfiguration config = new PlayerConfiguration.Builder()
            .setLooping(true)
            .setAutoStart(true)
            .build();
        audioPlayer.setConfiguration(config);
    }

    @Override
    public void onDestroy() {
        // Pairs with the construction in onCreate. The player is not touched again after this.
        audioPlayer.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Playback stops before super.onPause, the reverse of onResume, where it starts after
        // super.
        audioPlayer.setPlaying(false);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        audioPlayer.setPlaying(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player is marked started before permissions are requested, so it does not wait on
        // the grant.
        audioPlayer.setStarted(true);
        final String[] permissions;
        // API 33 and up asks for the three granular media read permissions, API 30 to 32 for
        // READ_EXTERNAL_STORAGE, and below 30 for WRITE_EXTERNAL_STORAGE. For example, API 31
        // takes the middle branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO,
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        // Runs on every start, and the answer arrives in onRequestPermissionsResult under code 2.
        requestPermissions(
            permissions,
            REQUEST_CODE_PERMISSION
        );
    }

    @Override
    public void onStop() {
        audioPlayer.setStarted(false);
        super.onStop();
    }

    private void onPlayerProgress(MediaPlayer2 player, int timeMillis) {
    }
}
