// Stand-in for the maker's JS page engine (outside code): a host view that is handed its component.
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface IRenderStatus<T extends WXComponent> {
    void holdComponent(T component);
}
