/*
 * Loads one page of the feed and reports the outcome to the given listener.
 */
package com.global.seller.center.business.feed.main;

import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

public interface IFeedMainRepository {
    void loadFeedList(int page, int pageSize, boolean refresh, AbsMtopListener listener);
}
