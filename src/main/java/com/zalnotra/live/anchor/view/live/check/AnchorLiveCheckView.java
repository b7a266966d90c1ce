/*
 * Declares the callbacks a live pre-check screen implements: supplying a preview container and
 * switching among pre-check, connecting, reconnecting and result states.
 */
package com.zalnotra.live.anchor.view.live.check;

import android.widget.RelativeLayout;

import com.zalnotra.live.anchor.base.view.IView;
import com.zalnotra.live.anchor.base.view.feature.IToastable;

public interface AnchorLiveCheckView extends IView, IToastable {
    RelativeLayout onGetPreview();

    void showPreChecking();

    void showConnectingNow(int checkIndex);

    void showReconnecting();

    void showCheckingResult();
}
