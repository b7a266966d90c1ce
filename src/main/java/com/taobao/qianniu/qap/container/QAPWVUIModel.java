/*
 * Extends WVUIModel and keeps its own Context so that loadErrorPage can build a WebErrorView when
 * none is set. It then raises the error view to the front and makes it visible.
 */
package com.taobao.qianniu.qap.container;

import android.content.Context;
import android.taobao.windvane.view.WebErrorView;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;

public class QAPWVUIModel extends WVUIModel {
    public Context context;

    public QAPWVUIModel(Context context, View parentView) {
        super(context, parentView);
        this.context = context;
    }

    @Override
    public View getErrorView() {
        return super.getErrorView();
    }

    @Override
    public void loadErrorPage() {
        WebErrorView errorView = null;

        if (this.getErrorView() == null) {
            errorView = new WebErrorView(this.context);
            this.setErrorView(errorView);
        } else {
            this.setErrorView(this.getErrorView());
        }

        // bringToFront places the error view above its sibling views; visibility is changed only
        // when it is not already VISIBLE.
        this.getErrorView().bringToFront();
        if (this.getErrorView().getVisibility() != View.VISIBLE) {
            this.getErrorView().setVisibility(View.VISIBLE);
        }

    }

}
