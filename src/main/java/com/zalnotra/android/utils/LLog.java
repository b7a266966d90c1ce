package com.zalnotra.android.utils;

import com.global.seller.center.middleware.log.LZDLogBase;

/**
 * The app's log writer under the name LLog (see LZDLogBase).
 */
public class LLog extends LZDLogBase {
}
