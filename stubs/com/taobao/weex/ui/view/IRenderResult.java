// Stand-in for the maker's JS page engine (outside code): a host view that gives back its component.
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface IRenderResult<T extends WXComponent> {
    T getComponent();
}
