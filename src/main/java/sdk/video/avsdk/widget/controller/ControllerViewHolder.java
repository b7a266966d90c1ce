package sdk.video.avsdk.widget.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A player controller's views (bar, play button, times, seek bar, full-screen button) and the
 * drawable ids its buttons switch between.
 */
public class ControllerViewHolder {
    public View controllerLayout;
    public View playLayout;
    public ImageView playButton;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public SeekBar seekBar;
    public ImageView fullScreenButton;
    /**
     * These are drawable resource ids, not views, and are 0 until set. The buttons switch between
     * pause/start and full-screen/exit.
     */
    public int pauseIcon;
    public int startIcon;
    public int fullScreenIcon;
    public int exitFullScreenIcon;
}
