/*
 * Fetches a category's notices through NoticeModel, writes each server page to the local table and
 * shows it. On a server error it reads the matching page from the local table instead. loadingMore
 * is set by refresh or load-more before each request and decides both the time bound used and
 * whether the view replaces or appends the list. oldestGmtCreate is the paging cursor, which show
 * updates from each page it displays. A successful refresh also stores the current time per user
 * and category in shared preferences, and getLastUpdateTime reads it back.
 */
package com.sc.lazada.notice.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.ui.mvp.Presenter;
import com.global.seller.center.middleware.storage.db.DBProvider;
import com.sc.lazada.notice.domain.Notice;
import com.sc.lazada.notice.model.NoticeModel;
import com.sc.lazada.notice.noticelist.IContracts;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a category's notices from the server page by page (older pages end before the oldest
 * notice shown), keeps them in the local database and falls back to it when the server fails.
 */
public class NoticeListPresenter implements Presenter<IContracts.View>, IContracts.Presenter, NoticeModel.NoticeListCallback {
    public static final int PAGE_SIZE = 20;
    private static final String SP_NAME = "notice_list";

    private IContracts.View view;
    private final NoticeModel model;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loadingMore;
    private long oldestGmtCreate;

    public NoticeListPresenter(IContracts.View view) {
        this.view = view;
        this.model = new NoticeModel(this);
    }

    @Override
    public void attachView(IContracts.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        model.mListCallback = null;
    }

    @Override
    public void refreshNoticeList(String categoryCode) {
        loadingMore = false;
        model.loadNoticeList(categoryCode, PAGE_SIZE, 0, 0);
    }

    @Override
    public void loadMoreNoticeList(String categoryCode) {
        loadingMore = true;
        // With an oldest shown gmtCreate of 1000 this passes 999; before anything is shown it
        // passes 0, the same value a refresh sends.
        model.loadNoticeList(categoryCode, PAGE_SIZE, 0, oldestGmtCreate > 0 ? oldestGmtCreate - 1 : 0);
    }

    public long getLastUpdateTime(String categoryCode) {
        return preferences().getLong(key(categoryCode), 0L);
    }

    @Override
    public void onLoadListSuccess(String categoryCode, List<Notice> noticeList) {
        // A null server list is treated as empty, so the table insert and the display both get a
        // list.
        List<Notice> list = noticeList == null ? new ArrayList<Notice>() : noticeList;
        model.insertNoticeList(userId(), categoryCode, list);
        // Only a refresh stores an update time; loading older pages leaves the stored time
        // unchanged.
        if (!loadingMore) {
            preferences().edit().putLong(key(categoryCode), System.currentTimeMillis()).apply();
        }
        show(list);
    }

    @Override
    public void onLoadListError(String categoryCode, String errorCode, String errorMsg) {
        // Uses the same cursor as loadMoreNoticeList, but a refresh, or a load-more with nothing
        // shown yet, gets Long.MAX_VALUE where the server request got 0.
        long before = loadingMore && oldestGmtCreate > 0 ? oldestGmtCreate - 1 : Long.MAX_VALUE;
        model.queryNoticeList(userId(), categoryCode, before, PAGE_SIZE, new DBProvider.OnListResultListener<Notice>() {
            @Override
            public void onResult(final List<Notice> list) {
                // Posting to the main looper keeps view updates on the main thread whichever
                // thread delivers the database result.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(list);
                    }
                });
            }
        });
    }

    private void show(List<Notice> list) {
        // A refresh restarts the cursor; a load-more keeps the current bound, and a lower one from
        // the new page replaces it.
        if (!loadingMore) {
            oldestGmtCreate = 0;
        }
        for (Notice notice : list) {
            // Keeps the smallest gmtCreate seen, with 0 meaning unset: a page with times 500, 300
            // and 400 leaves 300. An empty page leaves the cursor as it was on load-more and at 0
            // on refresh.
            if (oldestGmtCreate == 0 || notice.getGmtCreate() < oldestGmtCreate) {
                oldestGmtCreate = notice.getGmtCreate();
            }
        }
        view.showNoticeList(list, loadingMore);
    }

    private static String userId() {
        String userId = LoginModule.getInstance().getUserId();
        // Without a logged-in user id the value falls back to "0", so preference keys and model
        // calls from signed-out use share one bucket.
        return userId == null || userId.isEmpty() ? "0" : userId;
    }

    private static String key(String categoryCode) {
        // For user 42 and category "promo" the key is last_update_42_promo.
        return "last_update_" + userId() + "_" + categoryCode;
    }

    private static SharedPreferences preferences() {
        return AppContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
