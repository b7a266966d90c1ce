/*
 * Pairs the contract for a presenter that fetches a keyword product list page by page with the
 * contract for the view that shows the results or an error page.
 */
package com.global.seller.center.business.feed.newitems.presenters;

import com.global.seller.center.business.feed.newitems.beans.ItemBean;

import java.util.List;

public class BottomItemView {

    public interface IBottomItemViewPresenter {
        void setBottomItemView(IBottomItemView iBottomItemView);

        void remoteGetProductsList(String keyword,boolean isLoadMore);
    }

    public interface IBottomItemView {

        void refreshRecylerView(List<ItemBean> items, boolean isLoadMore);

        void showErrorPage();
    }
}
