// Stand-in for the maker's JS page engine (outside code): told when a component's view is made.
package com.taobao.weex;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

public interface ComponentObserver {
    void onViewCreated(WXComponent component, View view);

    default void onCreate(WXComponent component) {
    }

    default void onPreDestory(WXComponent component) {
    }
}
