package s70;

import com.zalnotra.live.R;

/**
 * The live part's resources under the short names some of its screens use: f drawables,
 * g ids, h layouts, j strings, k styles.
 */
public final class b {
    /**
     * Holds only constants, so it is never instantiated.
     */
    private b() {
    }

    /**
     * f holds drawables.
     */
    public static final class f {
        public static final int lazlive_dialog_bg_single_btn = R.drawable.lazlive_dialog_bg_single_btn;
    }

    /**
     * g holds view ids of the dialogs, the web container and its render view.
     */
    public static final class g {
        public static final int btns_container = R.id.btns_container;
        public static final int content = R.id.content;
        public static final int negative = R.id.negative;
        public static final int positive = R.id.positive;
        public static final int title = R.id.title;
        public static final int weex_container = R.id.weex_container;
        // the page's render view, under the id the web container's render listener gives it
        public static final int weex_render_view = R.id.lazada_weex_render_view;
    }

    /**
     * h holds layouts of the web fragment, the common dialog and the copy-link popup.
     */
    public static final class h {
        public static final int lazada_weex_fragment = R.layout.lazada_weex_fragment;
        public static final int lazlive_common_dialog_layout = R.layout.lazlive_common_dialog_layout;
        public static final int lazlive_popup_pc_stream_copy_link_successfully = R.layout.lazlive_popup_pc_stream_copy_link_successfully;
    }

    /**
     * j holds share texts.
     */
    public static final class j {
        public static final int lazlive_anchor_share_upcoming = R.string.lazlive_anchor_share_upcoming;
        public static final int lazlive_share_panel_title = R.string.lazlive_share_panel_title;
    }

    /**
     * k holds the dialog styles.
     */
    public static final class k {
        public static final int lazlive_dialog_common_style = R.style.lazlive_dialog_common_style;
        public static final int live_input_dialog = R.style.live_input_dialog;
    }
}
