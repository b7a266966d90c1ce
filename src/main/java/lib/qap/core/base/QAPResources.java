/*
 * Mirrors ids of the app's generated R class in nested classes grouped by resource kind, so
 * runtime code takes them from here instead of from R. Each field carries the value of the R field
 * with the same name, so a renamed or removed resource has to be changed in both places.
 */
package lib.qap.core.base;

import com.sc.lazada.R;

/** The runtime's resource ids, by kind. */
public final class QAPResources {

    /**
     * Slide and fade animation ids.
     */
    public static final class anim {
        public static final int ge_slide_in_right = R.anim.ge_slide_in_right;
        public static final int ge_slide_out_right = R.anim.ge_slide_out_right;
        public static final int ge_fade_in = R.anim.ge_fade_in;
        public static final int ge_fade_out = R.anim.ge_fade_out;
    }

    /**
     * String ids; each keeps its R name unchanged, trailing underscore included.
     */
    public static final class string {
        public static final int qap__authority = R.string.qap__authority;
        public static final int qappackage_updater_offline_package_download = R.string.qappackage_updater_offline_package_download;
        public static final int qappackage_updater_unzipping_full_package_failed = R.string.qappackage_updater_unzipping_full_package_failed;
        public static final int qappackage_updater_increment_package_downloaded = R.string.qappackage_updater_increment_package_downloaded;
        public static final int qappackage_updater_full_package_downloaded = R.string.qappackage_updater_full_package_downloaded;
        public static final int qapcontainer_page_rendered_with_weex_container_ = R.string.qapcontainer_page_rendered_with_weex_container_;
        public static final int qapcontainer_page_page_rendering = R.string.qapcontainer_page_page_rendering;
        public static final int qapcontainer_page_open_with_weex_container = R.string.qapcontainer_page_open_with_weex_container;
        public static final int home_controller_page_open = R.string.home_controller_page_open;
        public static final int please_input = R.string.please_input;
        public static final int qui_def_pull_to_refresh_time_str = R.string.qui_def_pull_to_refresh_time_str;
    }

    public static final class drawable {
        public static final int custom_toast_text_bg = R.drawable.custom_toast_text_bg;
        public static final int bg_propmt_edit_selector = R.drawable.bg_propmt_edit_selector;
    }

    public static final class layout {
        public static final int qap_widget_chart_marker = R.layout.qap_widget_chart_marker;
    }

    public static final class id {
        public static final int qap_tv_marker = R.id.qap_tv_marker;
    }

    /**
     * Also view ids: R.id values appear under both id and Ids, so look in both when searching for
     * one.
     */
    public static final class Ids {
        public static final int app_name = R.id.app_name;
    }

    /**
     * Style ids, under a capitalized class name like Ids.
     */
    public static final class Style {
        public static final int transparent = R.style.transparent;
    }
}
