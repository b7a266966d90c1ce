/*
 * View for the live controller screen: it supplies the preview container, reacts to the live
 * starting and ending, and can close its activity.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view;

import android.widget.RelativeLayout;

public interface AnchorLiveControllerView extends IView, IToastable, ILoadingable {

    RelativeLayout onGetPreview();

    void onStartLive();

    void onEndLive(boolean isForce);

    void finishActivity();
}
