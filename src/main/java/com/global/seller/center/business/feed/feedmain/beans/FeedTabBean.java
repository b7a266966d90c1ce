package com.global.seller.center.business.feed.feedmain.beans;

/**
 * One tab of the feed screen: the feed type it lists (sent as feedType) and its title.
 */
public class FeedTabBean {
    /**
     * Sent to loadContent as the tab id when this tab is selected.
     */
    public String feedType;
    public String title;
}
