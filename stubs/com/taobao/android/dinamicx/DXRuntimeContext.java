// Stand-in for the maker's native template engine (outside code): what a handler learns about the view an
// event came from.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

public class DXRuntimeContext {
    final Context context;
    final View nativeView;
    final DXRootView rootView;
    final Object data;
    final l0_2 userContext;

    public DXRuntimeContext(Context context, View nativeView, DXRootView rootView, Object data, l0_2 userContext) {
        this.context = context;
        this.nativeView = nativeView;
        this.rootView = rootView;
        this.data = data;
        this.userContext = userContext;
    }

    /** The context of the view. */
    public Context e() {
        return context;
    }

    /** The view the event came from. */
    public View u() {
        return nativeView;
    }

    /** The host's own object, when it gave one. */
    public l0_2 I() {
        return userContext;
    }

    public DXRootView getRootView() {
        return rootView;
    }

    /** The data the template was bound with. */
    public Object getData() {
        return data;
    }
}
