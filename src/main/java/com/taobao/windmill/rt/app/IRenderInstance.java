package com.taobao.windmill.rt.app;

import android.content.Context;
import android.view.View;

/**
 * A page's render instance, as the runtime addresses it: its id, context, container view and bundle url.
 */
public interface IRenderInstance {
    String getInstanceId();

    Context getContext();

    View getContainerView();

    /**
     * The url of the bundle this page is rendered from.
     */
    String getBundleUrl();
}
