/*
 * Base ContentProvider that serves one SQLite database through URIs under the authority given by
 * getDaoOptions. onCreate checks the options, registers the URI patterns and builds dbHelper;
 * insert, query, update and delete then match the URI, take the table name or raw SQL from the
 * third path segment and run it on dbHelper's database. A query on a reset URI swaps dbHelper for
 * the database getDaoOptionsFor returns for the tag, and every operation first calls closeDatabase
 * so a superseded helper that failed to close is retried. Failures are logged and turned into null
 * or -1; apart from onCreate's option check, only applyBatch throws.
 */
package com.taobao.steelorm.dao;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.storage.orm.core.DBHelper;
import app.storage.orm.core.DaoOptions;
import app.storage.orm.core.util.StringUtil;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsContentProvider extends ContentProvider {

    public final static String TAG = "AbsContentProvider";

    public final static int DB_TABLE = 1;
    public final static int DB_SQL = 2;

    public final static int DB_REPLACE = 3;

    public final static int CACHE = 4;

    public DBHelper dbHelper;

    /**
     * Static and built with NO_MATCH (-1), so it is shared by every subclass in the process and
     * each onCreate adds its authority's patterns to it.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(-1);

    public static void registerUris(String rootPath) {
        URI_MATCHER.addURI(rootPath, "db/table/*", DB_TABLE);
        URI_MATCHER.addURI(rootPath, "db/sql/*", DB_SQL);
        URI_MATCHER.addURI(rootPath, "db/replace/*", DB_REPLACE);
        URI_MATCHER.addURI(rootPath, "cache/*", CACHE);
        URI_MATCHER.addURI(rootPath, "reset/*", RESET);
    }

    public final static int RESET = 5;

    /**
     * Replaces dbHelper only when there is none or the tag's options name a different database;
     * the same name leaves it untouched. The new helper is configured as in onCreate, but
     * onDatabaseReady is not called again.
     */
    private void resetDatabase(String dbName) {
        if(StringUtil.isEmpty(dbName)) {
            Log.e(TAG, "reset datebase failed, tag empty.");
            return;
        }
        DaoOptions dnOption = getDaoOptionsFor(dbName);
        if(dnOption == null) {
            return;
        }
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        if(dbHelper == null || !TextUtils.equals(dnOption.dbName, dbHelper.getDatabaseName())) {
            previousDbHelper = dbHelper;
            dbHelper = new DBHelper(getContext(), dnOption.dbName, dnOption.dbVersion);
            dbHelper.setConfig(dnOption.dbConfig);
            if (dnOption.initSource != null) {
                if(dnOption.initFromAssets) {
                    dbHelper.loadInitSourceFromAssets(getContext(), dnOption.initSource, dnOption.initParam);
                } else {
                    dbHelper.loadInitSource(getContext(), dnOption.initSource, dnOption.initParam);
                }
            }
            // Closes the old helper right away; if close throws, previousDbHelper stays set and
            // the next operation's closeDatabase retries it.
            closeDatabase();
        }
    }

    public DBHelper previousDbHelper = null;

    /**
     * Must return options whose isValid() holds, or onCreate throws.
     */
    public abstract DaoOptions getDaoOptions();

    @Override
    public boolean onCreate() {
        DaoOptions daoOptions = this.getDaoOptions();
        if (daoOptions == null || ! daoOptions.isValid()) {
            throw new java.lang.IllegalArgumentException("invalid options, please return a valid param from getDaoOptions()");
        }
        registerUris(daoOptions.authority);
        dbHelper = new DBHelper(this.getContext(), daoOptions.dbName, daoOptions.dbVersion);
        dbHelper.setConfig(daoOptions.dbConfig);
        if (daoOptions.initSource != null) {
            if(daoOptions.initFromAssets) {
                dbHelper.loadInitSourceFromAssets(getContext(), daoOptions.initSource, daoOptions.initParam);
            } else {
                dbHelper.loadInitSource(getContext(), daoOptions.initSource, daoOptions.initParam);
            }
        }
        // Hook run once, after the first helper is set up; resetDatabase does not call it.
        onDatabaseReady();
        return true;
    }

    public void onDatabaseReady() {

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * previousDbHelper is cleared only after close succeeds, so a failed close is tried again on
     * the next call.
     */
    private void closeDatabase() {
        if(previousDbHelper != null) {
            try {
                previousDbHelper.close();
                previousDbHelper = null;
            } catch (Exception e) {
                Log.e(TAG, "close db failed.", e);
            }
        }
    }

    /**
     * super.applyBatch runs each operation through this provider's insert, update and delete,
     * which also call dbHelper.getWritableDatabase. Any result with a negative count, such as the
     * -1 that update or delete returns on failure, throws before setTransactionSuccessful, so the
     * transaction ends without being marked successful. Insert results carry a Uri and no count,
     * so they are not checked here.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        try {
            closeDatabase();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentProviderResult[] results = super.applyBatch(operations);
                for (ContentProviderResult result : results) {
                    if (result.count != null && result.count < 0) {
                        throw new OperationApplicationException("batch operation failed");
                    }
                }
                db.setTransactionSuccessful();
                return results;
            } finally {
                db.endTransaction();
            }
        } catch (OperationApplicationException e) {
            // Checked failures, including the negative-count one above, are rethrown unchanged;
            // anything else is wrapped so callers only see OperationApplicationException.
            Log.e(TAG, e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new OperationApplicationException(e.getMessage(), e);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays null for CACHE URIs and for every failure, since the catch below swallows all
        // exceptions.
        Uri ret = null;
        try {
            closeDatabase();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            List<String> query = uri.getPathSegments();

            int type = URI_MATCHER.match(uri);
            if (type == DB_TABLE) {
                if (query.size() < 3 || StringUtil.isEmpty(query.get(2))) {
                    Log.e(TAG, "illegal query uri: " + uri);
                    throw new IllegalArgumentException("illegal insert uri " + uri);
                }
                long rowId = db.insert(uri.getPathSegments().get(2), null, values);
                // A negative row id means the insert failed; null is returned instead of a Uri.
                if(rowId < 0) {
                    return null;
                }
                ret = ContentUris.withAppendedId(uri, rowId);
            } else if (type == DB_SQL) {
                throw new IllegalArgumentException("not supported uri " + uri);
            } else if (type == DB_REPLACE) {
                if (query.size() < 3 || StringUtil.isEmpty(query.get(2))) {
                    Log.e(TAG, "illegal query uri: " + uri);
                    throw new IllegalArgumentException("illegal replace uri " + uri);
                }
                long rowId = db.replace(uri.getPathSegments().get(2), null, values);
                if(rowId < 0) {
                    return null;
                }
                ret = ContentUris.withAppendedId(uri, rowId);
            } else if (type == CACHE) {
            } else {
                throw new IllegalArgumentException("unknown uri " + uri);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        try {
            closeDatabase();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // An optional lim query parameter becomes the LIMIT clause, e.g. ?lim=20 returns at
            // most 20 rows; an empty value is dropped so no empty LIMIT reaches the database.
            String limit = uri.getQueryParameter("lim");
            //防止可能产生的异常参数,若为零长度，则重置为null
            if(limit != null && limit.length() == 0){
                limit = null;
            }
            int type = URI_MATCHER.match(uri);
            if (type == DB_TABLE) {
                List<String> query = uri.getPathSegments();
                if (query.size() < 3 || StringUtil.isEmpty(query.get(2))) {
                    Log.e(TAG, "illegal query uri: " + uri);
                    throw new IllegalArgumentException("illegal query uri " + uri);
                }
                return db.query(uri.getPathSegments().get(2), projection, selection, selectionArgs,
                        null, null, sortOrder, limit);
            } else if (type == DB_SQL) {
                List<String> query = uri.getPathSegments();
                if (query.size() < 3 || StringUtil.isEmpty(query.get(2))) {
                    Log.e(TAG, "illegal query uri: " + uri);
                    throw new IllegalArgumentException("illegal query uri " + uri);
                }
                try {
                    // The decoded third path segment is itself the SQL, and selectionArgs bind its
                    // ? placeholders.
                    return db.rawQuery(uri.getPathSegments().get(2), selectionArgs);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    throw new IllegalArgumentException("illegal query uri, decode sql failed " + uri);
                }
            } else if (type == CACHE) {
            } else if (type == RESET) {
                List<String> query = uri.getPathSegments();
                if (query.size() < 2 || StringUtil.isEmpty(query.get(1))) {
                    Log.e(TAG, "illegal query uri: " + uri);
                    throw new IllegalArgumentException("illegal query uri " + uri);
                }
                // A reset URI returns no cursor; the switch of database is the only effect.
                resetDatabase(uri.getPathSegments().get(1));
            } else {
                throw new IllegalArgumentException("unknown query uri " + uri);
            }
        } catch (Exception e) {
            // Every failure returns null; the log records the where clause and its arguments to
            // help trace the bad call.
            StringBuilder builder = new StringBuilder();
            builder.append("where=").append(selection);
            builder.append(", args[]=");
            if (selectionArgs != null) {
                builder.append("[");
                for (String s : selectionArgs) {
                    builder.append(s).append(", ");
                }
                builder.append("]");
            } else {
                builder.append("[]");
            }
            Log.e(TAG, "query failed ! " + builder.toString(), e);
        }
        return null;
    }

    /**
     * Returns the row count from the database, or -1 for CACHE URIs and any failure.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            closeDatabase();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int type = URI_MATCHER.match(uri);
            if (type == DB_TABLE) {
                List<String> query = uri.getPathSegments();
                if (query.size() < 3 || StringUtil.isEmpty(query.get(2))) {
                    throw new IllegalArgumentException("illegal delete uri " + uri);
                }
                //究竟是执行成功，或者是没有匹配的where, 都不做异常处理
                return db.update(uri.getPathSegments().get(2), values, selection, selectionArgs);
            } else if (type == DB_SQL) {
                throw new IllegalArgumentException("not supported uri " + uri);
            } else if (type == CACHE) {
            } else {
                throw new IllegalArgumentException("unknown uri " + uri);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Returns the deleted row count for table URIs; zero matching rows is a normal result, not an
     * error. CACHE URIs and failures give -1.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            closeDatabase();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int type = URI_MATCHER.match(uri);
            if (type == DB_TABLE) {
                List<String> query = uri.getPathSegments();
                if (query.size() < 3 || StringUtil.isEmpty(query.get(2))) {
                    Log.e(TAG, "illegal query uri: " + uri);
                    throw new IllegalArgumentException("illegal delete uri " + uri);
                }
                //究竟是执行成功，或者是没有匹配的where, 都不做异常处理
                return db.delete(uri.getPathSegments().get(2), selection, selectionArgs);
            } else if (type == DB_SQL) {
                List<String> query = uri.getPathSegments();
                if (query.size() < 3 || StringUtil.isEmpty(query.get(2))) {
                    Log.e(TAG, "illegal query uri: " + uri);
                    throw new IllegalArgumentException("illegal delete_sql uri " + uri);
                }
                try {
                    // Runs the decoded third segment as a statement and reports 1 whatever the
                    // statement changed.
                    db.execSQL(uri.getPathSegments().get(2));
                    return 1;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    throw new IllegalArgumentException("illegal delete_sql uri, decode sql failed " + uri);
                }
            } else if (type == CACHE) {
            } else {
                throw new IllegalArgumentException("unknown uri " + uri);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Maps the tag from a reset URI to database options; null makes the reset do nothing.
     */
    public abstract DaoOptions getDaoOptionsFor(String tag);

}
