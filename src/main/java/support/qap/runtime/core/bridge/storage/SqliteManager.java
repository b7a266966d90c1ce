/*
 * A per-key database opened lazily through SQLiteOpenHelper with no schema of its own, so tables
 * exist only through statements callers run. Every call goes through db(), which opens or reuses
 * the writable database and applies the size limit. query turns rows into JSON objects by column
 * type, execute runs one statement, and executeBatch runs several in one transaction.
 */
package support.qap.runtime.core.bridge.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The SQLite database of one plugin (named after its key), for the DataProvider bridge. Statements
 * come from the page; their values are bound as arguments.
 */
public class SqliteManager {
    private final SQLiteOpenHelper helper;
    /**
     * A value of -1 means no limit; only positive values are applied.
     */
    private long maxSize = -1;

    public SqliteManager(Context context, String key) {
        // Version 1 with empty create and upgrade hooks, so the helper only opens the file.
        helper = new SQLiteOpenHelper(context, "qap_data_" + key + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (maxSize > 0) {
            // Applied on every access, so a limit set after the database opened takes effect on
            // the next call.
            db.setMaximumSize(maxSize);
        }
        return db;
    }

    public JSONArray query(String sql, String[] args) {
        JSONArray rows = new JSONArray();
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Keeps the SQLite types in JSON: integers as long, floats as double, NULL as
                    // an explicit null entry, and every other type through getString.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(cursor.getColumnName(i), cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(cursor.getColumnName(i), cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            row.put(cursor.getColumnName(i), null);
                            break;
                        default:
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public boolean execute(String sql, Object[] args) {
        // A null args array becomes empty, since execSQL rejects null bind arguments.
        db().execSQL(sql, args == null ? new Object[0] : args);
        return true;
    }

    public boolean executeBatch(String[] sqls, Object[][] args) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < sqls.length; i++) {
                // args needs at least as many entries as sqls; a null entry runs that statement
                // without arguments.
                db.execSQL(sqls[i], args[i] == null ? new Object[0] : args[i]);
            }
            // If any statement throws, this line is skipped, so endTransaction rolls back the
            // whole batch.
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        // Closes the helper's database; a later call through db() opens it again.
        helper.close();
    }
}
