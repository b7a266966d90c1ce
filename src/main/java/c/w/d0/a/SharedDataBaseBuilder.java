package c.w.d0.a;

import android.content.Context;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.taobao.steelorm.dao.IDataBaseBuilder;

/**
 * Schema builder of the shared database. It holds no fixed tables: ProviderDao makes each entity's table
 * from its Table/Column annotations when the entity is first used.
 */
public class SharedDataBaseBuilder implements IDataBaseBuilder {
    public final Context context;

    public SharedDataBaseBuilder(Context context) {
        this.context = context;
    }

    @Override
    public void create(SQLiteDatabase db) {
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
