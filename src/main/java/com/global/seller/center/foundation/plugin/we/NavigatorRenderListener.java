/*
 * Finishes a jsBundle title-bar button once its view has been rendered. The view is wrapped as the
 * navigator's custom action, added to the right of the title bar and registered in the action map.
 * It also carries the pixel size from addButton for RenderedViewAction.
 */
package com.global.seller.center.foundation.plugin.we;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.qianniu.qap.IQAPRenderListener;

public class NavigatorRenderListener implements IQAPRenderListener {
    private final LazadaNavigator navigator;
    /**
     * Pixel sizes computed in addButton; they are package-visible so RenderedViewAction can read
     * them.
     */
    final int width;
    final int height;
    private final String eventName;

    public NavigatorRenderListener(LazadaNavigator lazadaNavigator, int wSize, int hSize, String eventName) {
        this.navigator = lazadaNavigator;
        this.width = wSize;
        this.height = hSize;
        this.eventName = eventName;

    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onError(String s, String s1) {
    }

    @Override
    public void onViewRefreshed(String s) {

    }

    @Override
    public void onViewCreated(View view, String s) {
        // A transparent background lets the title bar show behind the rendered view.
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LazadaNavigator.setCustomAction(navigator, new RenderedViewAction(this, view));
        LazadaNavigator.getTitleBar(navigator).addRightAction(LazadaNavigator.getCustomActionRef(navigator));
        // jsBundle 没有定义 eventName 所有 统一使用qn.JsBundle注册事件.
        if (TextUtils.isEmpty(eventName)) {
            LazadaNavigator.getActionMap(navigator).put("qn.JsBundle", LazadaNavigator.getCustomActionAlt(navigator));
        } else {
            LazadaNavigator.getActionMapRef(navigator).put(eventName, LazadaNavigator.getCustomAction(navigator));
        }

    }

}
