/*
 * Maps annotated entity classes to rows of a content provider. Every read and write becomes a
 * ContentResolver call on a content uri built from the authority, "db", an operation type
 * ("table", "replace" or "sql") and a table name or SQL text. Before a class is used, table()
 * resolves its name and runs CREATE TABLE IF NOT EXISTS once per name for each DAO instance.
 * values() and read() then copy the annotated fields to and from rows by reflection, using the
 * same column list.
 */
package c.w.d0.a;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.taobao.steelorm.dao.AbsContentProvider;
import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The steelorm DAO: reads and writes annotated entities through the content provider of the
 * given authority (its db/table, db/replace and db/sql uris). Each entity's table is created
 * from its Table/Column annotations the first time the entity is used.
 */
public class ProviderDao {
    private static final String TAG = "ProviderDao";

    private final Context context;
    private final String authority;
    /**
     * Table names this instance has already created; guarded by its own lock in table().
     */
    private final Set<String> tables = new HashSet<>();

    public ProviderDao(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    private Uri uri(String type, String path) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath("db").appendPath(type).appendPath(path).build();
    }

    /** The open database of the provider behind the authority, or null when it is not local. */
    public ProviderDatabase getDatabase() {
        // The database is reached through the provider's dbHelper and opened writable; an unknown
        // authority gives a null client.
        ContentProviderClient client = resolver().acquireContentProviderClient(authority);
        if (client == null || !(client.getLocalContentProvider() instanceof AbsContentProvider)) {
            return null;
        }
        return new ProviderDatabase(((AbsContentProvider) client.getLocalContentProvider()).dbHelper.getWritableDatabase());
    }

    public <T> T queryObject(Class<T> cls, String selection, String[] selectionArgs) {
        // Asks for at most one row, and returns null when the query fails or matches nothing.
        List<T> list = queryList(cls, selection, selectionArgs, null, 1);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> T findObject(Class<T> cls, String selection, String[] selectionArgs) {
        return queryObject(cls, selection, selectionArgs);
    }

    public <T> List<T> queryList(Class<T> cls, String selection, String[] selectionArgs) {
        return queryList(cls, selection, selectionArgs, null, null);
    }

    public <T> List<T> queryList(Class<T> cls, String selection, String[] selectionArgs, String orderBy, Integer limit) {
        Uri uri = uri("table", table(cls));
        if (limit != null) {
            // The row cap travels as the query parameter "lim"; the provider decides how to apply
            // it.
            uri = uri.buildUpon().appendQueryParameter("lim", String.valueOf(limit)).build();
        }
        // A null cursor from the provider is returned as null, while a query with no matching rows
        // gives an empty list.
        Cursor cursor = resolver().query(uri, null, selection, selectionArgs, orderBy);
        if (cursor == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(read(cls, cursor));
            }
        } catch (ReflectiveOperationException e) {
            // If a class cannot be built or filled, for example because it has no no-argument
            // constructor, the whole query returns null; the cursor is closed in every case.
            Log.e(TAG, "read " + cls.getName() + " failed", e);
            return null;
        } finally {
            cursor.close();
        }
        return list;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return resolver().query(uri("sql", sql), null, null, selectionArgs, null);
    }

    public void execSql(String sql) {
        // Statements that return no result set go through delete on the "sql" uri, and the
        // returned count is dropped.
        resolver().delete(uri("sql", sql), null, null);
    }

    public int execSqlBatch(String[] sqls) {
        int count = 0;
        for (String sql : sqls) {
            // Counts the statements whose delete reported more than zero rows, not the total
            // number of rows.
            if (resolver().delete(uri("sql", sql), null, null) > 0) {
                count++;
            }
        }
        return count;
    }

    public int insert(Object entity) {
        // Returns 1 when the provider gives back a row uri and 0 when it gives null.
        return resolver().insert(uri("table", table(entity.getClass())), values(entity)) == null ? 0 : 1;
    }

    public Integer insertList(List<?> list) {
        int count = 0;
        for (Object entity : list) {
            count += insert(entity);
        }
        return count;
    }

    public int replace(Object entity) {
        // Same as insert, but sent to the table's "replace" uri.
        return resolver().insert(uri("replace", table(entity.getClass())), values(entity)) == null ? 0 : 1;
    }

    public int replaceList(List<?> list) {
        int count = 0;
        for (Object entity : list) {
            count += replace(entity);
        }
        return count;
    }

    public int updateValues(Class<?> cls, ContentValues values, String selection, String[] selectionArgs) {
        return resolver().update(uri("table", table(cls)), values, selection, selectionArgs);
    }

    public <T> Integer updateEntity(Class<T> cls, T entity, String selection, String[] selectionArgs) {
        return updateValues(cls, values(entity), selection, selectionArgs);
    }

    public <T> Integer updateEntities(Class<T> cls, Collection<T> collection, String selection, String[] selectionArgs) {
        int count = 0;
        for (T entity : collection) {
            // Each entity is written with the same selection, so with a fixed selection the last
            // entity's values end up on the matched rows, while the count sums every update.
            count += updateValues(cls, values(entity), selection, selectionArgs);
        }
        return count;
    }

    public int update(Object entity, String selection, String[] selectionArgs) {
        return updateValues(entity.getClass(), values(entity), selection, selectionArgs);
    }

    public int delete(Class<?> cls, String selection, String[] selectionArgs) {
        return resolver().delete(uri("table", table(cls)), selection, selectionArgs);
    }

    public int applyBatch(ArrayList<ContentProviderOperation> operations) {
        try {
            // Returns the number of results; any exception, including a failing operation, is
            // logged and gives 0.
            return resolver().applyBatch(authority, operations).length;
        } catch (Exception e) {
            Log.e(TAG, "apply batch failed", e);
            return 0;
        }
    }

    /** The entity's table name, creating the table on first use. */
    private String table(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        // The Table value names the table; with no annotation, or an empty value, the simple class
        // name is used.
        String name = table == null || table.value().isEmpty() ? cls.getSimpleName() : table.value();
        synchronized (tables) {
            // add() returns false for a name already seen, so the CREATE runs once per name, and
            // doing it under the lock keeps two threads from both running it. Example: fields int
            // id (primaryKey) and String title give "CREATE TABLE IF NOT EXISTS Order (id INTEGER
            // PRIMARY KEY, title TEXT)".
            if (tables.add(name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
                String sep = "";
                for (Field field : columns(cls)) {
                    Column column = field.getAnnotation(Column.class);
                    sql.append(sep).append(column(field)).append(' ').append(sqlType(field.getType()));
                    // PRIMARY KEY wins over UNIQUE when a column sets both.
                    if (column.primaryKey()) {
                        sql.append(" PRIMARY KEY");
                    } else if (column.unique()) {
                        sql.append(" UNIQUE");
                    }
                    sep = ", ";
                }
                execSql(sql.append(')').toString());
            }
        }
        return name;
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to, but not including, Object, so subclass fields come before
        // inherited ones; static fields are skipped and the rest are made accessible.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(Column.class) != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String column(Field field) {
        // An empty Column value means the field name is used as the column name.
        String name = field.getAnnotation(Column.class).value();
        return name.isEmpty() ? field.getName() : name;
    }

    private static String sqlType(Class<?> type) {
        // Booleans are INTEGER because values() stores them as 1 or 0; byte[] is BLOB and every
        // other type is TEXT.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "TEXT";
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                String name = column(field);
                // Null fields are left out of the values, so an update leaves those columns
                // unchanged.
                if (value == null) {
                    continue;
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    // Double and Float are tested before Number so that 2.5 stays 2.5; as a plain
                    // Number it would go through longValue and become 2.
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    values.put(name, String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            // On a reflection failure, the values gathered so far are returned as they are.
            Log.e(TAG, "values of " + entity.getClass().getName() + " failed", e);
        }
        return values;
    }

    private static <T> T read(Class<T> cls, Cursor cursor) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (Field field : columns(cls)) {
            int index = cursor.getColumnIndex(column(field));
            // A column missing from the cursor, or holding SQL NULL, leaves the field at the value
            // the constructor gave it.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == boolean.class || type == Boolean.class) {
                // Any non-zero stored integer reads as true, which matches the 1 or 0 written by
                // values().
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else {
                field.set(entity, cursor.getString(index));
            }
        }
        return entity;
    }
}
