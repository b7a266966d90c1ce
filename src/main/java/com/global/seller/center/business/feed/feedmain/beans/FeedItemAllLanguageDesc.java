/*
 * Groups one FeedItemSingleDesc per language field (en, id, th, vi) for a single feed item. Each
 * field is set and read on its own, and any field that is never set stays null.
 */
package com.global.seller.center.business.feed.feedmain.beans;

public class FeedItemAllLanguageDesc {

    private FeedItemSingleDesc en;
    private FeedItemSingleDesc id;
    private FeedItemSingleDesc th;
    private FeedItemSingleDesc vi;

    public FeedItemSingleDesc getEn() {
        return en;
    }

    public FeedItemSingleDesc getId() {
        return id;
    }

    public FeedItemSingleDesc getTh() {
        return th;
    }

    public FeedItemSingleDesc getVi() {
        return vi;
    }

    public void setEn(FeedItemSingleDesc en) {
        this.en = en;
    }

    public void setId(FeedItemSingleDesc id) {
        this.id = id;
    }

    public void setTh(FeedItemSingleDesc th) {
        this.th = th;
    }

    public void setVi(FeedItemSingleDesc vi) {
        this.vi = vi;
    }

}
