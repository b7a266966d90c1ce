/*
 * Contract between the feed screen and its presenter. The view receives loaded items, failures and
 * spinner state, while the presenter starts, stops, refreshes, loads further pages and reports
 * whether more pages exist.
 */
package com.global.seller.center.business.feed.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.global.seller.center.business.feed.main.bean.FeedListItem;

import java.util.List;

public interface IFeedMainContracts {

    interface IView {

        void onDataLoaded(@NonNull List<FeedListItem> items);

        void onDataLoadFailed(@Nullable String errorMessage);

        void setRefreshing(boolean refreshing);

    }

    interface IPresenter {

        void start();

        void stop();

        void refreshFeedList();

        void loadMoreFeedList();

        boolean hasNextPage();

    }

}
