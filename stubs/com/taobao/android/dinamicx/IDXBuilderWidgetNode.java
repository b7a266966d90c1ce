// Stand-in for the maker's native template engine (outside code): makes a new node of a custom widget.
package com.taobao.android.dinamicx;

public interface IDXBuilderWidgetNode {
    DXWidgetNode build(Object args);
}
