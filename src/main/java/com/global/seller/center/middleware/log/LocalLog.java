package com.global.seller.center.middleware.log;

/**
 * The app's log writer under the name LocalLog (see LZDLogBase).
 */
public class LocalLog extends LZDLogBase {
}
