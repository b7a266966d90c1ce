/*
 * String names for reporting a Weex page: the page name, event names for each stage from entry
 * through view creation, render success, H5 downgrade, end and error-page redirect, and the time,
 * path and backup keys.
 */
package com.zalnotra.android.weex.constant;

public class UTConstant {
    public static final String WEEX_PAGE_NAME_WEEXPAG = "lzd_weex_page";
    public static final String WEEX_PAGE_ENTER = "WeexPageEnter";
    public static final String WEEX_PAGE_VIEW_CREATE = "WeexViewCreate";
    public static final String WEEX_PAGE_RENDER_SUCCESS = "WeexViewRenderSuccess";
    public static final String WEEX_PAGE_H5DOWNGRADE = "H5DownGrade";
    public static final String WEEX_PAGE_END = "WeexEnd";
    public static final String WEEX_PAGE_ERROR = "RedirectErrorPage";
    public static final String WEEX_PAGE_TIME = "time";
    public static final String WEEX_PAGE_PATH = "path";
    public static final String WEEX_PAGE_BACK_UP = "backup";
}
