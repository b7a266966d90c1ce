package com.global.seller.center.middleware.log;

/**
 * The app's log writer under the name LogUtil (see LZDLogBase).
 */
public class LogUtil extends LZDLogBase {
}
