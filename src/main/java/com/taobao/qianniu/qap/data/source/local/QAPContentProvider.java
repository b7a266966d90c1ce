/*
 * Exposes the plugin, page and capability SQLite tables through a content provider, dispatching
 * each URI to a table with a UriMatcher. attachInfo builds the matcher from the app's authority
 * before handing off to the platform, which then calls onCreate. onCreate opens the SQLite helper
 * and calls the subclass hook init. A collection URI acts on the whole table, and an item URI
 * ending in a numeric id is narrowed to that row's _ID. Writes notify observers of the URI so that
 * cursors returned by query, which watch the same URI, can reload.
 */
package com.taobao.qianniu.qap.data.source.local;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.taobao.qianniu.qap.data.source.local.QAPLocalDataContract.Capability;
import com.taobao.qianniu.qap.data.source.local.QAPLocalDataContract.Page;
import com.taobao.qianniu.qap.data.source.local.QAPLocalDataContract.Plugin;

/**
 * Subclasses supply init(), which runs at the end of onCreate once qapSQLiteOpenHelper exists.
 */
public abstract class QAPContentProvider extends ContentProvider {

    /**
     * Match codes returned by mMatcher. Odd codes (1, 3, 5) are collection URIs and even codes (2,
     * 4, 6) are single-row URIs.
     */
    public static final int MATCH_PLUGINS = 1;
    public static final int MATCH_PLUGIN = 2;
    public static final int MATCH_PAGES = 3;
    public static final int MATCH_PAGE = 4;
    public static final int MATCH_CAPABILITIES = 5;
    public static final int MATCH_CAPABILITY = 6;
    /**
     * Only getType resolves this code; delete, insert, query and update treat it as an unknown URI
     * and throw.
     */
    public static final int MATCH_ENCRYPT_DB = 8;

    /**
     * Created in onCreate; every read and write opens its database from this helper.
     */
    public QAPSQLiteOpenHelper qapSQLiteOpenHelper;
    /**
     * Built in attachInfo, so it exists before onCreate and before any request is dispatched.
     */
    public UriMatcher mMatcher;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // getAuthority throws if the resource still holds the library default authority, which
        // stops the provider from attaching.
        String authority = QAPLocalDataContract.getAuthority(context);
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(authority, Plugin.CONTENT_URI_PATH, MATCH_PLUGINS);
        // "#" matches only a numeric segment. For example, plugin/42 gives MATCH_PLUGIN, while
        // plugin/abc gives NO_MATCH and is rejected as an unknown URI.
        mMatcher.addURI(authority, Plugin.CONTENT_URI_PATH+"/#", MATCH_PLUGIN);
        mMatcher.addURI(authority, Page.CONTENT_URI_PATH, MATCH_PAGES);
        mMatcher.addURI(authority, Page.CONTENT_URI_PATH+"/#", MATCH_PAGE);
        mMatcher.addURI(authority, Capability.CONTENT_URI_PATH, MATCH_CAPABILITIES);
        mMatcher.addURI(authority, Capability.CONTENT_URI_PATH+"/#", MATCH_CAPABILITY);
        mMatcher.addURI(authority, "encrypt_db", MATCH_ENCRYPT_DB);
        // The platform's attachInfo calls onCreate, so the matcher must be built before this call.
        super.attachInfo(context, info);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = mMatcher.match(uri);
        String tableName = null;
        switch (match) {
            case MATCH_PLUGINS:
                tableName = Plugin.TABLE_NAME;
                break;
            case MATCH_PLUGIN:
                tableName = Plugin.TABLE_NAME;
                break;
            case MATCH_PAGES:
                tableName = Page.TABLE_NAME;
                break;
            case MATCH_PAGE:
                tableName = Page.TABLE_NAME;
                break;
            case MATCH_CAPABILITIES:
                tableName = Capability.TABLE_NAME;
                break;
            case MATCH_CAPABILITY:
                tableName = Capability.TABLE_NAME;
                break;
             default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // For example, page/7 with selection "SPACE_ID=?" becomes "_id = 7 AND (SPACE_ID=?)". The
        // parentheses keep an OR in the caller's clause from widening the match beyond row 7.
        if(match == MATCH_PLUGIN || match == MATCH_PAGE || match == MATCH_CAPABILITY){
            long id = ContentUris.parseId(uri);
            final String idSelection =BaseColumns._ID + " = " + id;
            selection = idSelection
                    + (!TextUtils.isEmpty(selection) ? " AND ("
                    + selection + ')' : "");
        }


        SQLiteDatabase db = qapSQLiteOpenHelper.getWritableDatabase();
        // With a collection URI and a null selection, every row of the table is deleted. The count
        // of deleted rows is returned.
        int count = db.delete(tableName, selection, selectionArgs);
        // Notifies observers of the URI as passed. An item URI therefore reaches observers
        // registered on its collection only if they listen to descendants.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (mMatcher.match(uri)) {
            case MATCH_PLUGINS:
                return Plugin.CONTENT_TYPE;
            case MATCH_PLUGIN:
                return Plugin.CONTENT_ITEM_TYPE;
            case MATCH_PAGES:
                return Page.CONTENT_TYPE;
            case MATCH_PAGE:
                return Page.CONTENT_ITEM_TYPE;
            case MATCH_CAPABILITIES:
                return Capability.CONTENT_TYPE;
            case MATCH_CAPABILITY:
                return Capability.CONTENT_ITEM_TYPE;
            case MATCH_ENCRYPT_DB:
                return "vnd.android.cursor.dir/vnd.qianniu.qap.encrypt.db";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Rejects null or empty values before matching the URI, so an unknown URI with empty
        // values reports the values error instead.
        if(contentValues == null || contentValues.size() == 0){
            throw new IllegalArgumentException("Must to provide ContentValues ,and it must not empty !");
        }

        int match = mMatcher.match(uri);
        String tableName = null;
        switch (match) {
            case MATCH_PLUGINS:
                tableName = Plugin.TABLE_NAME;
                break;
            case MATCH_PLUGIN:
            // Row ids come from SQLite, so a URI that already names an id is refused.
            case MATCH_PAGE:
            case MATCH_CAPABILITY:
                throw new IllegalArgumentException(
                        "Insert operation could not specify id: " + uri);
            case MATCH_PAGES:
                tableName = Page.TABLE_NAME;
                break;
            case MATCH_CAPABILITIES:
                tableName = Capability.TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = qapSQLiteOpenHelper.getWritableDatabase();

        long rowId = db.insert(tableName, null, contentValues);
        // SQLiteDatabase.insert returns -1 on failure. Any non-positive id is treated as failure
        // and raised as an SQLException.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // For example, .../plugin with new row 15 becomes .../plugin/15. Observers are notified on
        // this row URI.
        Uri insertUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(insertUri, null);

        return insertUri;
    }

    @Override
    public boolean onCreate() {
        // Opening the helper here makes it available to init() and to every CRUD method.
        qapSQLiteOpenHelper = new QAPSQLiteOpenHelper(getContext());
        init();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = mMatcher.match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (match) {
            case MATCH_PLUGINS:
                qb.setTables(Plugin.TABLE_NAME);
                break;
            case MATCH_PLUGIN:
                qb.setTables(Plugin.TABLE_NAME);
                break;
            case MATCH_PAGES:
                qb.setTables(Page.TABLE_NAME);
                break;
            case MATCH_PAGE:
                qb.setTables(Page.TABLE_NAME);
                break;
            case MATCH_CAPABILITIES:
                qb.setTables(Capability.TABLE_NAME);
                break;
            case MATCH_CAPABILITY:
                qb.setTables(Capability.TABLE_NAME);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if(match == MATCH_PLUGIN || match == MATCH_PAGE || match == MATCH_CAPABILITY){
            // The builder ANDs this id clause with the caller's selection when the query runs.
            qb.appendWhere(BaseColumns._ID + "=" + ContentUris.parseId(uri));
        }

        SQLiteDatabase db = qapSQLiteOpenHelper.getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the URI so that a later notifyChange on it marks the cursor for
        // reload.
        ret.setNotificationUri(getContext().getContentResolver(), uri);
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = mMatcher.match(uri);
        String tableName = null;
        switch (match) {
            case MATCH_PLUGINS:
                tableName = Plugin.TABLE_NAME;
                break;
            case MATCH_PLUGIN:
                tableName = Plugin.TABLE_NAME;
                break;
            case MATCH_PAGES:
                tableName = Page.TABLE_NAME;
                break;
            case MATCH_PAGE:
                tableName = Page.TABLE_NAME;
                break;
            case MATCH_CAPABILITIES:
                tableName = Capability.TABLE_NAME;
                break;
            case MATCH_CAPABILITY:
                tableName = Capability.TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Narrows to the row id exactly as delete does, keeping the caller's clause in
        // parentheses.
        if(match == MATCH_PLUGIN || match == MATCH_PAGE || match == MATCH_CAPABILITY){
            long id = ContentUris.parseId(uri);
            final String idSelection =BaseColumns._ID + " = " + id;
            selection = idSelection
                    + (!TextUtils.isEmpty(selection) ? " AND ("
                    + selection + ')' : "");
        }
        SQLiteDatabase db = qapSQLiteOpenHelper.getWritableDatabase();
        // Returns the number of rows changed. A collection URI with a null selection updates every
        // row.
        int count = db.update(tableName, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Subclass setup hook, called from onCreate after the helper is created.
     */
    public abstract void init();
}
