// Stand-in for the maker's JS page engine (outside code): a component that holds a nested page instance.
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
