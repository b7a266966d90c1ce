/*
 * Declares the notice-list contract: the presenter refreshes or pages a category, and the view
 * renders results, appending when isLoadMore.
 */
package com.sc.lazada.notice.noticelist;

import com.sc.lazada.notice.domain.Notice;

import java.util.List;

public interface IContracts {

    interface View {
        void showNoticeList(List<Notice> noticeList, boolean isLoadMore);

    }

    interface Presenter {
        void refreshNoticeList(String categoryCode);

        void loadMoreNoticeList(String categoryCode);
    }


}
