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
    public h_2 a_5() {
        Log.d("db-", "getDaoOptions...");
        h_2 optionsCollection = new h_2();
        optionsCollection.a_6 = DBConfig.DATABASE_NAME;
        optionsCollection.b = DBConfig.AUTHORITY;
        optionsCollection.a_5 = new n_2(getContext());
        optionsCollection.a = 2;
        return optionsCollection;
    }

    @Override
    public h_2 a_6(String str) {
        // The argument is ignored, so every key maps to the single database set up in a_5.
        return a_5();
    }
}
