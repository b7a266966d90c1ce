/*
 * Collects shared keys, values and formats for the Weex container: option and bundle keys, URL
 * parameter names, status and scheme strings, and a JavaScript template. Because it extends
 * ErrorCode, the navigation state codes can be reached through Constant too.
 */
package com.zalnotra.android.weex.constant;

import com.taobao.weex.WXSDKInstance;

public interface Constant extends ErrorCode{

    int RENDER_TYPE_URL = 0;
    int RENDER_TYPE_TEMPLATE = 1;

    int TIMEOUT = 20000;
    String STATUS = "status";
    String DATA = "data";
    String SUCCESS = "success";
    String ANIMATED = "animated";
    String FULL_SCREEN = "fullscreen";
    String PREFERRED_ORIENTATION = "preferredOrientation";
    String PAGE_FROM = "_p_f_";
    String PAGE_FROM_WINDVANE = "wv";
    String FORCE_LOAD = "fReload";
    String INSTANCE_RELOAD = "INSTANCE_RELOAD";
    String URL = "url";
    String URL_FROM = "_urlfrom_";
    String WEEX_URL = "weex_url";
    String NEED_URL_ENCODE = "needUrlEncode";
    String RENDER_TYPE = "arg_render_type";
    String FRAGMENT_ARG_FROM_ACTIVITY = "arg_from_activity";
    String FRAGMENT_ARG_INIT_DATA = "arg_init_data";
    String FRAGMENT_ARG_CUSTOM_OPT = "arg_custom_opt";
    String FRAGMENT_ARG_TEMPLATE = "arg_template";
    String ACTION_FIRE_EVENT = "com.zalnotra.android.wv.FIRE_EVENT";

    /**
     * Default charset NavUtil.post uses to turn postData into bytes when the options give no
     * dataCharsetEncoder.
     */
    String CHARSET_ENCODER = "UTF-8";
    /**
     * NavUtil.post uses this both as the JSON option key it reads and as the bundle key for the
     * byte array it attaches.
     */
    String POST_DATA = "postData";
    String NEED_CLEAR = "ifNeedClear";
    /**
     * NavUtil.push copies this option into the extras and also treats the value NO_HISTORY, in any
     * letter case, as a no-history request.
     */
    String TEMP_FLAG = "flag";
    String TEMP_FLAG_VALUE = "tempWebview";
    String PAY_FLAG_VALUE = "payWebView";
    String WH_CACHE = "wh-cache.alibaba-inc.com";
    String URL_PARAM_NO_HISTORY = "wxvNoHistory";
    String WH_WX = "wh_weex";
    String URL_PARAM_CLEAR_RIGHT_MENUS = "hideRMenus";
    String URL_PARAM_BACK_URL = "wxvBackURL";
    String URL_PARAM_BACK_URL_FORCE_UPDATE = "wxvBUFU";
    String URL_PARAM_APPBAR = "wx_navbar_transparent";
    String WX_FRM_AWP = "wx_fm_awp_list";
    String POP_TOP_FRAGMENT = "wxvPopTopView";
    String DOWNGRADE_KEY = "downgrade";
    String DEGRADE_HYBRID_KEY = "hybrid";
    String DEGRADE_HYBRID_VALUE = "1";
    String LANDSCAPE = "landscape";
    String LANDSCAPE_LEFT = "landscapeLeft";
    String LANDSCAPE_RIGHT = "landscapeRight";
    String ORIENTATION = "orientation";

    String LZD_MSG_SUCCESS = "WX_SUCCESS";
    String LZD_STATUS_SUCCESS = "success";
    String LZD_MSG_FAILED = "WX_FAILED";
    String LZD_STATUS_FAILED = "failed";
    String LZD_SUCCESS_TRUE="true";
    String LZD_SUCCESS_FALSE="false";


    String CPP = "cpp";
    String HTTP = "http";
    String HTTPS = "https";
    String LOGIN_URL = "http://native.m.zalnotra.com/login";
    String LOGIN_URL_1 = "http://native.m.zalnotra.com/quick_login";

    String DEEPLINK = "_deeplink_";
    String SOURCE_URL = "source_url";
    String SOURCE_STATE = "source_state";
    String KEY_HIDDEN_TITLE = "titleHidden";
    String KEY_NAV_HIDDEN = "lzd_navbar_hidden";

    String FROM_WEB_ACTIVITY = "_from_web_activity_";
    String WX_TPL = "_wx_tpl";
    /**
     * Character literals stored as bytes, so each holds 49, the code of '1'; NavUtil.push puts
     * URL_FROM_NAV under URL_FROM.
     */
    byte URL_FROM_NAV = '1';
    byte WEB_ACT = '1';

    String SCM = "scm";

    String SPM_CNT = "spm-cnt";
    String KEY_EVENT_NAME = "eventName";
    String DATA_ENCODE_TYPE = "dataEncodeType";
    String DATA_CHARSET_ENCODER = "dataCharsetEncoder";
    String METHOD = "method";
    String METHOD_POST = "post";
    String METHOD_BROWSER = "browser";
    String METHOD_GET = "get";
    /**
     * Two %s slots, e.g. String.format with "Timeout" and "-4" gives Timeout[-4].
     */
    String SYSTEM_GENERAL_ERROR_FORMATE = "%s[%s]";
    /**
     * The format takes the window property name first and its value second, with the value placed
     * inside single quotes; the result is a javascript: URL whose self-invoking function appends a
     * script element to the head.
     */
    String JS_FORMAT = "javascript:(" + "function() { "
            + "var parent = document.getElementsByTagName('head').item(0); "
            + "var script = document.createElement('script'); " + "script.type = 'text/javascript'; "
            + "script.innerHTML = window.%s = '%s';" + "parent.appendChild(script); "
            + "})()";
    /**
     * Reuses the Weex SDK's own action string, so this constant always equals the SDK's value.
     */
    String DEBUG_INSTANCE_REFRESH = WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH;

    String DEVICE_ID = "deviceId";
}
