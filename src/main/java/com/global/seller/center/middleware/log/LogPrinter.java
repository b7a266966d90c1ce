package com.global.seller.center.middleware.log;

/**
 * The app's log writer under the name LogPrinter (see LZDLogBase).
 */
public class LogPrinter extends LZDLogBase {
}
