/*
 * Keeps one DBHelper per database name, built from DaoOptions by register, and hands out that
 * database's connections by name. register must run for a name before either get...Database call,
 * which otherwise throws IllegalArgumentException.
 */
package app.storage.orm.core;

import android.content.Context;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The databases of a multi-database provider, by name. */
public class MultiDBManager {
    private final Context context;
    /**
     * A concurrent map, so registration and lookup may run on different threads. A second register
     * of the same name replaces the earlier helper.
     */
    private final Map<String, DBHelper> helpers = new ConcurrentHashMap<>();

    public MultiDBManager(Context context) {
        this.context = context;
    }

    public void register(DaoOptions options) {
        DBHelper helper = new DBHelper(context, options.dbName, options.dbVersion);
        helper.setConfig(options.dbConfig);
        // The prebuilt copy runs before the helper is stored, so no caller can open the database
        // before the copy.
        if (options.initSource != null) {
            if (options.initFromAssets) {
                helper.loadInitSourceFromAssets(context, options.initSource, options.initParam);
            } else {
                helper.loadInitSource(context, options.initSource, options.initParam);
            }
        }
        helpers.put(options.dbName, helper);
    }

    private DBHelper helper(String dbName) {
        DBHelper helper = helpers.get(dbName);
        if (helper == null) {
            throw new IllegalArgumentException("database not registered: " + dbName);
        }
        return helper;
    }

    public SQLiteDatabase getWritableDatabase(String dbName) {
        return helper(dbName).getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase(String dbName) {
        return helper(dbName).getReadableDatabase();
    }
}
