package app.storage.orm.core;

import android.text.TextUtils;

import com.taobao.steelorm.dao.IDataBaseBuilder;

/**
 * How a content provider's database is made: its name, version, schema builder, the provider
 * authority, and optionally a prebuilt database file to start from (from assets or a file path).
 */
public class DaoOptions {
    public String dbName;
    public int dbVersion;
    public IDataBaseBuilder dbConfig;
    public String authority;
    public String initSource;
    public String initParam;
    public boolean initFromAssets;

    public boolean isValid() {
        // Name, a positive version, a schema builder and an authority are required; initSource and
        // initParam may be left unset.
        return !TextUtils.isEmpty(dbName) && dbVersion > 0 && dbConfig != null && !TextUtils.isEmpty(authority);
    }
}
