/*
 * Wraps Android's SQLiteOpenHelper so each opened database is handed out as the sqlcrypto
 * SQLiteDatabase wrapper. On first creation and on version changes, the helper's callbacks pass
 * the raw database, wrapped, to the builder set by setConfig. So setConfig must come before the
 * first get...Database call, or the schema is never built. The loadInitSource methods copy a
 * prebuilt file to the database path only while no file is there, so they take effect only before
 * the first open.
 */
package app.storage.orm.core;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.taobao.steelorm.dao.IDataBaseBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens one database; its schema comes from the {@link IDataBaseBuilder} given by setConfig. A
 * prebuilt database file may be copied in before the database is first opened.
 */
public class DBHelper {
    private final Context context;
    private final String name;
    private final SQLiteOpenHelper helper;
    /**
     * Null until setConfig is called; until then onCreate and onUpgrade do nothing.
     */
    private IDataBaseBuilder config;

    public DBHelper(Context context, String name, int version) {
        this.context = context;
        this.name = name;
        // Nothing is opened here; opening happens lazily in the get...Database calls.
        this.helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                if (config != null) {
                    config.create(new SQLiteDatabase(db));
                }
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config != null) {
                    config.upgrade(new SQLiteDatabase(db), oldVersion, newVersion);
                }
            }
        };
    }

    public void setConfig(IDataBaseBuilder config) {
        this.config = config;
    }

    public String getDatabaseName() {
        return name;
    }

    public SQLiteDatabase getWritableDatabase() {
        // Each call makes a new wrapper around the helper's database. The first open runs onCreate
        // or onUpgrade when the file is new or its version differs.
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    /** Copies the prebuilt database asset in when the database does not exist yet. */
    public void loadInitSourceFromAssets(Context context, String initSource, String initParam) {
        File target = context.getDatabasePath(name);
        // An existing database file is never overwritten, so the prebuilt file is used only when
        // nothing exists at that path yet.
        if (target.exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open(initSource)) {
            copy(in, target);
        } catch (IOException e) {
            // A failed copy is only logged, and the caller is not told.
            android.util.Log.e("DBHelper", "load init source " + initSource + " failed", e);
        }
    }

    /** Copies the prebuilt database file in when the database does not exist yet. */
    public void loadInitSource(Context context, String initSource, String initParam) {
        File target = context.getDatabasePath(name);
        if (target.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(initSource)) {
            copy(in, target);
        } catch (IOException e) {
            android.util.Log.e("DBHelper", "load init source " + initSource + " failed", e);
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        File dir = target.getParentFile();
        // Creates the databases folder when it is missing, since FileOutputStream does not create
        // folders.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    public void close() {
        helper.close();
    }
}
