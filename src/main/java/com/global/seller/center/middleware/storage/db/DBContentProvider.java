/*
 * Supplies the ORM content-provider base with the settings for a single database: its name and
 * authority from DBConfig, a SharedDataBaseBuilder bound to this provider's context, and schema
 * version 2. A new DaoOptions object is built on every call rather than cached.
 */
package com.global.seller.center.middleware.storage.db;

import android.util.Log;

import app.storage.orm.core.DaoOptions;
import c.w.d0.a.SharedDataBaseBuilder;

import com.taobao.steelorm.dao.AbsContentProvider;

import lib.seller.app.base.middleware.storage.db.DBConfig;

public class DBContentProvider extends AbsContentProvider {
    @Override
    public DaoOptions getDaoOptions() {
        Log.d("db-", "getDaoOptions...");
        DaoOptions optionsCollection = new DaoOptions();
        optionsCollection.dbName = DBConfig.DATABASE_NAME;
        optionsCollection.authority = DBConfig.AUTHORITY;
        optionsCollection.dbConfig = new SharedDataBaseBuilder(getContext());
        optionsCollection.dbVersion = 2;
        return optionsCollection;
    }

    @Override
    public DaoOptions getDaoOptionsFor(String str) {
        // The argument is ignored, so every key maps to the single database set up in getDaoOptions.
        return getDaoOptions();
    }
}
