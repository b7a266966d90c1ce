package com.global.seller.center.middleware.log;

/**
 * The app's log writer under the name ModuleLog (see LZDLogBase).
 */
public class ModuleLog extends LZDLogBase {
}
