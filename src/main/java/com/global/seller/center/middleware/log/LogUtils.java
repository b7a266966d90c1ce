package com.global.seller.center.middleware.log;

/**
 * The app's log writer under the name LogUtils (see LZDLogBase).
 */
public class LogUtils extends LZDLogBase {
}
