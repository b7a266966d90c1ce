/*
 * Wraps one page of a feed reply: the attachInfo string, whether the last page was reached, a
 * total page count, and a model holding both the feed list and the tab list.
 */
package com.global.seller.center.business.feed.feedmain.beans;

import java.util.ArrayList;

public class FeedResultBean {

    private String attachInfo;
    private ModelBean model;
    private boolean pageEnd;

    private int totalPage;

    public String getAttachInfo() {
        return attachInfo;
    }

    public ModelBean getModel() {
        return model;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public boolean isPageEnd() {
        return pageEnd;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public void setPageEnd(boolean pageEnd) {
        this.pageEnd = pageEnd;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * ModelBean is a non-static inner class, so each instance belongs to an enclosing
     * FeedResultBean and cannot be created without one.
     */
    public class ModelBean {
        private ArrayList<FeedItemBean> feedList;
        private ArrayList<FeedTabBean> tabs;

        public ArrayList<FeedItemBean> getFeedList() {
            return feedList;
        }

        public ArrayList<FeedTabBean> getTabs() {
            return tabs;

        }

        public void setFeedList(ArrayList<FeedItemBean> feedList) {
            this.feedList = feedList;
        }

        public void setTabs(ArrayList<FeedTabBean> tabs) {
            this.tabs = tabs;
        }
    }
}
