// Stand-in for the maker's native template container (outside code): asked by a container whether and how to load
// more rows when the list reaches its end.
package com.taobao.android.dxcontainer.life;

import com.taobao.android.dxcontainer.loadmore.IDXContainerLoadMoreController;

public interface EngineMainLoadMoreListener {
    boolean isEnableLoadMore();

    void onLoadMore(IDXContainerLoadMoreController controller);

    boolean isShowBottomView();
}
