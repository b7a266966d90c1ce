package com.sc.lazada.notice.database;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.sc.lazada.notice.db.DBProvider;
import com.sc.lazada.notice.domain.Notice;

/**
 * Holds the one notice database of the app.
 */
public class NoticeDBManager {
    private static final String DATABASE_NAME = "lazada_notice.db";
    private static final int DATABASE_VERSION = 1;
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

    public synchronized DBProvider getDatabase() {
        if (database == null) {
            database = new DBProvider(AppContextHolder.getContext(), DATABASE_NAME, DATABASE_VERSION, Notice.class);
        }
        return database;
    }
}
