/*
 * Maps the resource names that the player SDK's controller looks up onto this app's generated R
 * ids, grouped by resource type.
 */
package sdk.video.avsdk;

import com.sc.lazada.R;

/**
 * The player SDK's resources in the app: its bottom controller bar (avsdk_video_bottom_controller),
 * the player's play, pause and full-screen icons, the bar's background and its empty time text.
 */
public class AvsdkResources {
    public static class LayoutIds {
        public static final int avsdk_video_bottom_controller = R.layout.avsdk_video_bottom_controller;
    }

    public static class ViewIds {
        public static final int video_controller_layout = R.id.video_controller_layout;
        public static final int video_controller_play_layout = R.id.video_controller_play_layout;
        public static final int video_controller_play_btn = R.id.video_controller_play_btn;
        public static final int video_controller_current_time = R.id.video_controller_current_time;
        public static final int video_controller_total_time = R.id.video_controller_total_time;
        public static final int video_controller_seekBar = R.id.video_controller_seekBar;
        public static final int video_controller_fullscreen = R.id.video_controller_fullscreen;
    }

    public static class DrawableIds {
        /**
         * These constants keep the player's names while pointing at app drawables with other
         * names. For example, the pause icon comes from vs_pause and the start icon from vs_play.
         */
        public static final int avsdk_video_btn_pause = R.drawable.vs_pause;
        public static final int avsdk_video_btn_start = R.drawable.vs_play;
        public static final int avsdk_video_fullscreen = R.drawable.vs_enter_full_screen;
        public static final int avsdk_video_unfullscreen = R.drawable.vs_exit_full_screen;
        public static final int avsdk_video_play_bg = R.drawable.avsdk_video_play_bg;
    }

    public static class StringIds {
        /**
         * The default time text also comes from an app string under another name,
         * video_defaulttime.
         */
        public static final int avsdk_defaulttime = R.string.video_defaulttime;
    }
}
