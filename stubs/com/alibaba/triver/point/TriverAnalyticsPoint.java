// Stand-in for the mini-app engine (outside code): the extension that opens the engine's analysis screens (e.g. the
// prefetch panel of a page).
package com.alibaba.triver.point;

import android.app.Activity;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.node.Node;

public interface TriverAnalyticsPoint extends Extension {
    void showPrefetchActivity(Activity activity, Node node);
}
