/*
 * Handles clicks on the prefetch debug label. It creates the TriverAnalyticsPoint extension and
 * asks it to show the prefetch activity for the task's activity and node.
 */
package com.alibaba.triver.engine;

import android.view.View;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.triver.point.TriverAnalyticsPoint;

public class PrefetchClickListener implements View.OnClickListener {

    private final PrefetchButtonTask buttonTask;

    public PrefetchClickListener(PrefetchButtonTask buttonTask) {
        this.buttonTask = buttonTask;
    }

    @Override
    public void onClick(View v) {
        TriverAnalyticsPoint analyticsPoint = (TriverAnalyticsPoint) ExtensionPoint.as(TriverAnalyticsPoint.class).create();
        analyticsPoint.showPrefetchActivity(buttonTask.hostActivity, buttonTask.hostNode);
    }
}
