package com.zalnotra.android.weex;

/**
 * Implemented by pages that want first say on the back key.
 */
public interface LazadaBackPressHandler {

    /**
     * @return true if you want to intercept the back operation, else false
     */
    boolean allowBackPressed();

}
