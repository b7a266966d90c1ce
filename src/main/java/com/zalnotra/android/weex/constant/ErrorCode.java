/*
 * Integer result states for resolving a Weex page URL, where zero is success and every other value
 * is negative.
 */
package com.zalnotra.android.weex.constant;

public interface ErrorCode {

    int STATE_DEEP_LINK = -1;//跳转deeplink
    int STATE_SUCESSFULLY = 0;//成功
    int STATE_NULL_ORIGINAL_URL = -2;//原始链接为空
    int STATE_NULL_ORIGINAL_URL_DECODE_ERROR = -3;//原始链接存在编码错误
    int STATE_NULL_WEEX_URL = -4;//weex链接为空


}
