// Stand-in for the maker's native template engine (outside code): a custom widget of a template; it makes
// its view and binds the widget's data to it.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

public abstract class DXWidgetNode {

    protected abstract View onCreateView(Context context);

    protected void onRenderView(Context context, View view, Object data) {
    }

    public View createAndRender(Context context, Object data) {
        View view = onCreateView(context);
        onRenderView(context, view, data);
        return view;
    }
}
