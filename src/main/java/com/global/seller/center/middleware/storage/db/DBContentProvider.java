package com.global.seller.center.middleware.storage.db;

import android.util.Log;

import c.w.d0.a.h_2;
import c.w.d0.a.n_2;

import com.taobao.steelorm.dao.AbsContentProvider;

import lib.seller.app.base.middleware.storage.db.DBConfig;

/**
 * Options are rebuilt on every call; every lookup key gets the same database name, authority and
 * helper.
 */
public class DBContentProvider extends AbsContentProvider {
    @Override
    public h_2 getDaoOptions() {
        Log.d("db-", "getDaoOptions...");
        h_2 optionsCollection = new h_2();
        optionsCollection.dbName = DBConfig.DATABASE_NAME;
        optionsCollection.authority = DBConfig.AUTHORITY;
        optionsCollection.dbConfig = new n_2(getContext());
        optionsCollection.dbVersion = 2;
        return optionsCollection;
    }

    @Override
    public h_2 getDaoOptionsFor(String str) {
        // The argument is ignored, so every key maps to the single database set up in getDaoOptions.
        return getDaoOptions();
    }
}
