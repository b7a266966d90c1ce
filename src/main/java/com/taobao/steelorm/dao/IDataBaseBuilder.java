package com.taobao.steelorm.dao;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

/**
 * @description the database creator and updater
 */
public interface IDataBaseBuilder {
    /**
     * the database creator
     */
    void create(SQLiteDatabase db);

    /**
     * the database updater
     *
     * @param oldVersion the old version of database
     * @param newVersion the new version of database
     */
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
