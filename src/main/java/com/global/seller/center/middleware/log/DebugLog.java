package com.global.seller.center.middleware.log;

/**
 * The app's log writer under the name DebugLog (see LZDLogBase).
 */
public class DebugLog extends LZDLogBase {
}
