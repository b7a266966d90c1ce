/*
 * Pairs a news Presenter, which loads a table and pages of content for a business id, with the
 * View that receives table JSON, content pages and error signals.
 */
package com.sc.lazada.news;

import com.sc.lazada.news.model.NewsItemContentBean;

import java.util.ArrayList;

import org.json.JSONArray;

public interface IContracts {
    public interface Presenter {
        void loadTable();

        void loadContent(long businessId, int page, boolean isRefresh);
    }

    public interface View {
        void refreshTable(JSONArray data);

        void refreshOrPullContent(ArrayList<NewsItemContentBean> list, boolean isPull, boolean hasMore, int pageIndex, String params);

        void showErrorPage();

        void showErrorToast();
    }
}
