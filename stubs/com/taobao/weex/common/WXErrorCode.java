// Stand-in for the maker's JS page engine (outside code): render and bridge error codes.
package com.taobao.weex.common;

/**
 * Declares only a few of the codes in Weex's WXErrorCode.
 */
public enum WXErrorCode {
    WX_ERR_JS_EXECUTE("-2013", "JS execute error"),
    WX_ERR_INVOKE_NATIVE("-2012", "invoke native error"),
    WX_DEGRAD_ERR("-1000", "degrade to H5"),
    WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED("-1001", "instance create failed"),
    WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED("-1002", "bundle download failed"),
    WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED("-1003", "bundle content length check failed"),
    WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR("-1004", "bundle content type error"),
    WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5("-1005", "other cause, degrade to H5"),
    WX_KEY_EXCEPTION_SDK_INIT("-9000", "sdk init failed");

    private final String errorCode;
    private final String errorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
