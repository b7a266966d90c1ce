/*
 * Passes view requests to a NewsModel that it creates with itself as the callback. It forwards
 * each model result to the current view unchanged, except that the page-end flag becomes a
 * has-more flag. detachView clears the model's callback field and leaves the view field set.
 */
package common.app.main.news.presenter;

import app.news.feature.content.listener.ContentLoadListener;

import com.global.seller.center.middleware.ui.mvp.Presenter;
import com.sc.lazada.news.IContracts;
import com.sc.lazada.news.model.NewsItemContentBean;
import com.sc.lazada.news.model.NewsModel;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Loads the news categories and the pages of each category through NewsModel and hands the
 * results to the news view.
 */
public class NewsPresenter implements Presenter<IContracts.View>, IContracts.Presenter, ContentLoadListener, NewsModel.Callback {
    /**
     * Each content request asks for 10 items.
     */
    public static final int PAGE_SIZE = 10;

    private IContracts.View view;
    private final NewsModel model;

    public NewsPresenter(IContracts.View view) {
        this.view = view;
        this.model = new NewsModel(this);
    }

    @Override
    public void attachView(IContracts.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        model.mCallback = null;
    }

    @Override
    public void loadTable() {
        model.loadNewsTable();
    }

    @Override
    public void loadContent(long businessId, int page, boolean isRefresh) {
        // page is passed through as given; the presenter keeps no page counter, so the caller
        // tracks nextPageNo from the result.
        model.loadNewsContent(businessId, page, PAGE_SIZE, isRefresh);
    }

    @Override
    public void loadNewsTableResult(JSONArray model) {
        view.refreshTable(model);
    }

    @Override
    public void loadNewsContentResult(ArrayList<NewsItemContentBean> modelList, boolean ifRefresh, boolean pageEnd, int nextPageNo, String totalPage) {
        // pageEnd is inverted here, so a pageEnd of true tells the view that there is no next page
        // to pull.
        view.refreshOrPullContent(modelList, ifRefresh, !pageEnd, nextPageNo, totalPage);
    }

    @Override
    public void showErrorToast() {
        view.showErrorToast();
    }

    @Override
    public void showErrorPage() {
        view.showErrorPage();
    }
}
