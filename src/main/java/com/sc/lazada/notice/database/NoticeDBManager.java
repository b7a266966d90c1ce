package com.sc.lazada.notice.database;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.storage.db.DBProvider;

import lib.seller.app.base.middleware.storage.db.DBConfig;

/**
 * Holds the app database the notices are kept in (the content provider's; the NOTICE table is
 * made from the Notice annotations on first use).
 */
public class NoticeDBManager {
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NoticeDBManager instance;

    private DBProvider database;

    public static NoticeDBManager getInstance() {
        if (instance == null) {
            synchronized (NoticeDBManager.class) {
                if (instance == null) {
                    instance = new NoticeDBManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so two first callers cannot both create a provider; it is created on first
     * call, so AppContextHolder must hold a context by then.
     */
    public synchronized DBProvider getDatabase() {
        if (database == null) {
            database = new DBProvider(AppContextHolder.getContext(), DBConfig.AUTHORITY);
        }
        return database;
    }
}
