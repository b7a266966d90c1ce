/*
 * Mediates between the feed view and FeedMainModel, which reports back through the Callback
 * methods. It keeps the current tab and the attachInfo cursor from the latest answer. A load on
 * the same tab passes that cursor to fetch the next page, while a tab change or a refresh clears
 * it so the first page is requested.
 */
package com.global.seller.center.business.feed.feedmain;

import android.text.TextUtils;

import com.global.seller.center.business.feed.feedmain.beans.FeedResultBean;
import com.global.seller.center.business.feed.feedmain.beans.FeedTabBean;
import com.global.seller.center.business.feed.feedmain.model.FeedMainModel;

import java.util.ArrayList;

/**
 * Feed screen presenter over FeedMainModel: tabs, the posts of the current tab (first page on
 * refresh, the next page from the last answer's attachInfo on load more), the posting limits and
 * delete. Results go to the view.
 */
public class FeedMainPresenter implements IFeedMain.IFeedMainPresenter, FeedMainModel.Callback {

    public final IFeedMain.IFeedMainView view;
    public final FeedMainModel model;
    public String currentTab;
    public String attachInfo;

    public FeedMainPresenter(IFeedMain.IFeedMainView view) {
        this.view = view;
        this.model = new FeedMainModel(this);
    }

    @Override
    public void loadTabs() {
        model.loadFeedTab();
    }

    @Override
    public void loadContent(String page, String tabId) {
        if (!TextUtils.equals(tabId, currentTab)) {
            currentTab = tabId;
            attachInfo = null;
        }
        // An empty cursor asks for the first page; otherwise the cursor from the last answer asks
        // for the next one.
        model.loadFeedItem(currentTab, attachInfo == null ? "" : attachInfo);
    }

    @Override
    public void refreshContent(String tagId) {
        attachInfo = null;
        // Always asks for the first page of the current tab.
        model.loadFeedItem(currentTab, "");
    }

    @Override
    public void loadFeedConfig() {
        model.loadFeedConfig();
    }

    @Override
    public void deleteItem(String id) {
        model.deleteItem(id);
    }

    @Override
    public void loadFeedConfig(int maxNum, int remainNum, int maxProductNum) {
        view.setFeedConfig(maxNum, remainNum, maxProductNum);
    }

    @Override
    public void deleteFeedResult(boolean isSuccess) {
        if (isSuccess) {
            view.deleteItemSuccess();
        } else {
            view.deleteItemFailed();
        }
    }

    @Override
    public void loadFeedItemResult(FeedResultBean result, boolean isRefresh) {
        // A null result shows the error page and keeps the old cursor.
        if (result == null) {
            view.showErrorPage();
            return;
        }
        // Saved for the next load on this tab.
        attachInfo = result.getAttachInfo();
        if (isRefresh) {
            view.refreshContent(result);
        } else {
            view.loadContent(result);
        }
    }

    @Override
    public void showErrorPage() {
        view.showErrorPage();
    }

    @Override
    public void showErrorToast() {
        view.showErrorToast();
    }

    @Override
    public void loadFeedTableResult(ArrayList<FeedTabBean> tabs) {
        view.refreshTable(tabs);
    }
}
