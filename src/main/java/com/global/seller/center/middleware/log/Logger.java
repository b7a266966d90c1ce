package com.global.seller.center.middleware.log;

/**
 * The app's log writer under the name Logger (see LZDLogBase).
 */
public class Logger extends LZDLogBase {
}
