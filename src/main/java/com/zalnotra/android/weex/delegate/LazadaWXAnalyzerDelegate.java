package com.zalnotra.android.weex.delegate;

import android.app.Activity;

import com.taobao.weex.analyzer.WeexDevOptions;

/**
 * The page engine's analyzer of a screen's pages, following the screen's lifecycle.
 */
public class LazadaWXAnalyzerDelegate extends WeexDevOptions {

    public LazadaWXAnalyzerDelegate(Activity activity) {
        // The analyzer is bound to this activity.
        super(activity);
    }
}
