package com.global.seller.center.business.feed.feedmain.beans;

/**
 * A feed post's title and description in one language.
 */
public class FeedItemSingleDesc {
    /**
     * Either field stays null until it is set.
     */
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
