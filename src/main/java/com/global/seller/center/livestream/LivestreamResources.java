/*
 * Re-exposes the livestream screens' resource ids from the same package's generated R class,
 * sorted into nested holder classes by resource type. Every field is a static int copied from the
 * matching R field, so a resource that is removed or renamed in R makes this class fail to
 * compile.
 */
package com.global.seller.center.livestream;

/**
 * The livestream screens' resources under the names their code reads them by (this package's R).
 */
public final class LivestreamResources {

    /**
     * The private constructor means no instances exist; only the static fields of the nested
     * classes are read.
     */
    private LivestreamResources() {
    }

    /**
     * Layout resource ids, each copied from the R.layout field of the same name.
     */
    public static final class Layout {
        public static final int activity_livestream = R.layout.activity_livestream;
        public static final int taolive_msg_item = R.layout.taolive_msg_item;
    }

    /**
     * View ids declared in the livestream layouts, each copied from the R.id field of the same
     * name.
     */
    public static final class Id {
        public static final int anchor_name = R.id.anchor_name;
        public static final int avatar_iv = R.id.avatar_iv;
        public static final int chat_join_layout = R.id.chat_join_layout;
        public static final int chat_view_stub = R.id.chat_view_stub;
        public static final int dan_mu_switch = R.id.dan_mu_switch;
        public static final int input_edit_text = R.id.input_edit_text;
        public static final int like_btn = R.id.like_btn;
        public static final int livestream_close_btn = R.id.livestream_close_btn;
        public static final int survey_link = R.id.survey_link;
        public static final int survey_panel = R.id.survey_panel;
        public static final int survey_thumb_down = R.id.survey_thumb_down;
        public static final int survey_thumb_up = R.id.survey_thumb_up;
        public static final int taolive_chat_item_content = R.id.taolive_chat_item_content;
        public static final int video_container = R.id.video_container;
        public static final int watching_num = R.id.watching_num;
    }

    /**
     * Drawable resource ids, each copied from the R.drawable field of the same name.
     */
    public static final class Drawable {
        public static final int close_dan_mu = R.drawable.close_dan_mu;
        public static final int open_dan_mu = R.drawable.open_dan_mu;
        public static final int survey_thumb_down_selected = R.drawable.survey_thumb_down_selected;
        public static final int survey_thumb_up_selected = R.drawable.survey_thumb_up_selected;
        public static final int taolive_chat_msg_follow_bg = R.drawable.taolive_chat_msg_follow_bg;
        public static final int taolive_chat_msg_text_bg = R.drawable.taolive_chat_msg_text_bg;
    }

    /**
     * A nested class named String would shadow java.lang.String everywhere inside
     * LivestreamResources, so string resource ids are grouped under Str.
     */
    public static final class Str {
        public static final int lazada_livestream_enter_streaming_room = R.string.lazada_livestream_enter_streaming_room;
        public static final int live_mustbuy_watching = R.string.live_mustbuy_watching;
        public static final int taolive_follow_hint = R.string.taolive_follow_hint;
    }

    /**
     * These are color resource ids, not ARGB values; they must be resolved through the app's
     * Resources before they can be used as a color.
     */
    public static final class Color {
        public static final int taolive_chat_follow_text = R.color.taolive_chat_follow_text;
        public static final int taolive_text_color_gray = R.color.taolive_text_color_gray;
    }

    /**
     * Style resource id, copied from R.style.
     */
    public static final class Style {
        public static final int live_input_dialog = R.style.live_input_dialog;
    }
}
