package c.w.d0.a;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

/**
 * The database handle a ProviderDao hands out: the open database of its content provider.
 */
public class ProviderDatabase extends SQLiteDatabase {
    public ProviderDatabase(SQLiteDatabase db) {
        // Hands the provider's open database to the SQLiteDatabase constructor that takes one.
        super(db);
    }
}
