// Stand-in for the maker's native template container (outside code): the load-more footer of a container; its state
// is 0 idle, 1 loading, 2 no more data.
package com.taobao.android.dxcontainer.loadmore;

public interface IDXContainerLoadMoreController {
    void setState(int state);
}
