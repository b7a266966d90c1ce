/*
 * Adds URL-based back navigation to back-press handling, with two codes for clearing URLs.
 */
package com.zalnotra.android.weex;

import java.util.List;

public interface LazadaWebBackStackHandler extends LazadaBackPressHandler{
    int CLEAN_RULS_BACK_CODE_TO_NONE = 0;
    int CLEAN_RULS_BACK_CODE_TO_ALL = 1;

    int backUntilCleanUrls(List<String> cleanUrls);
    boolean backToUrl(String url);

    boolean isExistPage(String url);
}
