/*
 * Adapts a view that is already rendered into a title-bar action. Each createView call sizes that
 * same view with the listener's pixel width and height, gives it the shared custom-button id and
 * returns it. Click, enabled and visible settings passed in have no effect on the view.
 */
package com.global.seller.center.foundation.plugin.we;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import vendor.mobile.ui.R;
import com.taobao.qui.component.titlebar.TitleBarAction;

public class RenderedViewAction extends TitleBarAction {

    private final NavigatorRenderListener listener;
    private final View view;

    public RenderedViewAction(NavigatorRenderListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public View createView(Context context) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(listener.width, listener.height);
        view.setLayoutParams(params);
        view.setId(R.id.titlebar_plugin_custom);
        return view;
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * The listener passed in is dropped; no click handling is added to the view.
     */
    @Override
    public void setClickListener(View.OnClickListener listener) {

    }

    @Override
    public void setEnabledFlag(boolean pEnabledFlag) {

    }

    @Override
    public void setVisibleFlag(boolean pVisibleFlag) {
    }

}
