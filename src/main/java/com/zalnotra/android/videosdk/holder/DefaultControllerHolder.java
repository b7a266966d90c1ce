/*
 * Builds a ControllerHolder from the bundled controller layout. The constructor first assigns the
 * default drawable IDs, then looks up each control by ID inside the given root view and keeps the
 * root itself. create inflates the layout and passes its root to the constructor, so a caller
 * either supplies an already inflated view or lets create do it.
 */
package com.zalnotra.android.videosdk.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnotra.android.videosdk.R;
import com.zalnotra.android.videosdk.widget.LazVideoLoadingIcon;

public class DefaultControllerHolder extends ControllerHolder {

    private View rootView;

    public DefaultControllerHolder(View rootView) {
        setupRes();
        setupRootView(rootView);
    }

    public static DefaultControllerHolder create(Context context) {
        // Inflating with a null parent and attachToRoot false returns the layout's root
        // unattached, so the root gets no LayoutParams from its XML layout_ attributes.
        View rootView = LayoutInflater.from(context).inflate(R.layout.vs_player_controller, null, false);
        return new DefaultControllerHolder(rootView);
    }

    private void setupRes() {
        pauseResId = R.drawable.vs_pause;
        startResId = R.drawable.vs_play;
        stopResId = R.drawable.vs_stop;
        errorResId = R.drawable.vs_error;
        fullscreenResId = R.drawable.vs_enter_full_screen;
        unFullscreenResId = R.drawable.vs_exit_full_screen;
        muteResId = R.drawable.vs_sound_enable;
        unmuteResId = R.drawable.vs_sound_disable;
    }

    /**
     * findViewById returns null for an ID missing from the layout, which leaves that field null; a
     * view of another type under the ID throws ClassCastException at its cast.
     */
    private void setupRootView(View rootView) {
        this.rootView = rootView;
        controllerLayout = rootView.findViewById(R.id.video_controller_layout);
        controllerBottom = rootView.findViewById(R.id.video_controller_bottom);
        controllerTop = rootView.findViewById(R.id.video_controller_top);
        playOrPauseButton = (ImageView) rootView.findViewById(R.id.video_controller_play_btn);
        currentTimeTv = (TextView) rootView.findViewById(R.id.video_controller_current_time);
        totalTimeTv = (TextView) rootView.findViewById(R.id.video_controller_total_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.video_controller_seekBar);
        progressBarBottom = (ProgressBar) rootView.findViewById(R.id.video_controller_progressBar_bottom);
        toggleScreenButton = (ImageView) rootView.findViewById(R.id.video_controller_fullscreen);
        back = (ImageView) rootView.findViewById(R.id.video_controller_back);
        mute = (ImageView) rootView.findViewById(R.id.video_controller_mute);
        loadingBar = (LazVideoLoadingIcon) rootView.findViewById(R.id.video_controller_loading_bar);
    }

    /**
     * Returns the root passed to the constructor rather than controllerLayout, which is a view
     * found inside it, or the root itself if the root carries that ID.
     */
    @Override
    public View getRootView() {
        return rootView;
    }
}
