/*
 * Declares three API kinds as constants, MTOP, HTTP and WINDMILL_API, with no behaviour attached.
 */
package com.taobao.windmill.bundle.wopc.common;

public enum ApiType {
    MTOP,
    HTTP,
    WINDMILL_API
}
