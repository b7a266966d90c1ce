package com.global.seller.center.middleware.log;

/**
 * The app's log writer under the name DebugLogger (see LZDLogBase).
 */
public class DebugLogger extends LZDLogBase {
}
