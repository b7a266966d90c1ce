// Stand-in for the mini-app engine (outside code): the host's recorder of an app's start stages (RVProxy).
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.app.api.App;

public interface ITriverMonitorProxy {
    /** A stage that began at {@code startTime} ended now. */
    void addStagePerformance(App app, String stage, long startTime);

    /** A stage reached now. */
    void addStagePerformance(App app, String stage);

    /** Properties the screen's analytics page gets (e.g. that it shows a mini app). */
    void updatePageProperties(android.app.Activity activity, java.util.Map<String, String> properties);

    /** Properties the next screen's analytics page gets. */
    void updateNextPageProperties(android.app.Activity activity, java.util.Map<String, String> properties);
}
