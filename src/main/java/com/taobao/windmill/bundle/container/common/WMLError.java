package com.taobao.windmill.bundle.container.common;

/**
 * The container's error codes and their messages.
 */
public class WMLError {

    public enum ErrorType {
        PARAM_ERROR("PARAM_ERROR", "参数错误"),
        INVALID_OPERATION("INVALID_OPERATION", "无效的操作"),
        PAGE_NOT_FOUND("PAGE_NOT_FOUND", "页面不存在"),
        BAD_APP_CODE("BAD_APP_CODE", "程序码错误"),
        JSON_PARSE_ERROR("JSON_PARSE_ERROR", "JSON解析错误"),
        APP_CONFIG_NOT_FOUND("APP_CONFIG_NOT_FOUND", "未找到应用配置"),
        APP_INFO_NOT_FOUND("APP_INFO_NOT_FOUND", "未找到应用信息"),
        JSC_INIT_TIMEOUT("JSC_INIT_TIMEOUT", "运行环境初始化超时"),
        ZCACHE_LOAD_APP_ERROR("ZCACHE_LOAD_APP_ERROR", "应用包加载失败");

        public final String errorCode;
        public final String errorMsg;

        ErrorType(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }
}
