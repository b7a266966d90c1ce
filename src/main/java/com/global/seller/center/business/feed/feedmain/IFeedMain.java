/*
 * Declares the contract between the feed screen and its presenter. The presenter loads tabs,
 * content, configuration and deletions, and the view receives the results and the error states.
 */
package com.global.seller.center.business.feed.feedmain;

import com.global.seller.center.business.feed.feedmain.beans.FeedResultBean;
import com.global.seller.center.business.feed.feedmain.beans.FeedTabBean;

import java.util.ArrayList;

public interface IFeedMain {
    public interface IFeedMainPresenter {

        public void loadTabs();

        public void loadContent(String page, String tabId);

        /**
         * FeedMainFragment passes its page number as this argument.
         */
        public void refreshContent(String tagId);

        public void loadFeedConfig();

        /**
         * Receives the feed id as a decimal string from FeedMainFragment's delete callback.
         */
        public void deleteItem(String id);
    }


    public interface IFeedMainView {
        public void refreshTable(ArrayList<FeedTabBean> configs);

        public void loadContent(FeedResultBean feedResultBean);

        //刷新下拉刷新列表
        public void refreshContent(FeedResultBean feedResultBean);

        //显示错误页面
        public void showErrorPage();

        //显示错误toast
        public void showErrorToast();

        public void setFeedConfig(int length, int height, int maxHeight);


        public void deleteItemSuccess();

        public void deleteItemFailed();
    }
}
