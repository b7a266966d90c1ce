/*
 * Opens the "qap_plugin_center" SQLite database and hands both table creation and version upgrades
 * to DatabaseXMLBuilder.
 */
package com.taobao.qianniu.qap.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QAPSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this number with the stored database version and calls onUpgrade
     * when it is higher.
     */
    public static final int DATABASE_VERSION = 12;

    public Context mContext;
    public QAPSQLiteOpenHelper(Context context) {
        super(context, "qap_plugin_center", null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseXMLBuilder builder = new DatabaseXMLBuilder(mContext);
        builder.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseXMLBuilder builder = new DatabaseXMLBuilder(mContext);
        builder.upgrade(db,oldVersion,newVersion);
    }
}
