/*
 * Actions the anchor management screen asks of its presenter: loading and paging lives; creating,
 * editing, deleting and starting them; and opening the live check.
 */
package com.zalnotra.live.anchor.presenter.manager;

import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.LiveItem;

import java.util.List;

public interface IAnchorMgrPresenter extends IPresenter {
    void reloadData();
    void startPushLive(LiveItem item);
    void createLive();
    void createForeshow();
    void editLive(LiveItem item);
    void loadMore(OnLoadedListener listener);
    void checkLive();
    void deleteItem(LiveItem item);

    interface OnLoadedListener {
        void onLoaded(List<LiveItem> items, boolean hasMore);
        void onLoadFailed();
    }
}
