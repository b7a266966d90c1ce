package com.sc.lazada.notice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The notice database: one table per entity class, named and laid out by its Table and Column
 * annotations. Every operation runs on one worker thread, in order; listeners are called there.
 */
public class DBProvider extends SQLiteOpenHelper {

    public interface OnListResultListener<T> {
        void onResult(List<T> list);
    }

    public interface OnObjectResultListener<T> {
        void onResult(T result);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Class<?>[] entities;

    public DBProvider(Context context, String name, int version, Class<?>... entities) {
        super(context, name, null, version);
        this.entities = entities;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> cls : entities) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(cls)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(cls)) {
                Class<?> type = field.getType();
                boolean number = type == long.class || type == int.class || type == boolean.class || type == Long.class || type == Integer.class;
                sql.append(", ").append(columnName(field)).append(number ? " INTEGER" : " TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> cls : entities) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName(cls));
        }
        onCreate(db);
    }

    /**
     * Updates the rows the selection matches, and inserts the entity when none matched.
     */
    public <T> void updateObject(final Class<T> cls, final T entity, final String selection, final String[] selectionArgs,
                                 final OnObjectResultListener<Integer> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = toValues(cls, entity);
                int count = db.update(tableName(cls), values, selection, selectionArgs);
                if (count == 0 && db.insert(tableName(cls), null, values) != -1) {
                    count = 1;
                }
                if (listener != null) {
                    listener.onResult(count);
                }
            }
        });
    }

    public <T> void queryListLimited(final Class<T> cls, final String selection, final String[] selectionArgs, final String orderBy,
                                     final int limit, final OnListResultListener<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<T> list = new ArrayList<>();
                try (Cursor cursor = getReadableDatabase().query(tableName(cls), null, selection, selectionArgs, null, null,
                        orderBy, limit > 0 ? String.valueOf(limit) : null)) {
                    while (cursor.moveToNext()) {
                        list.add(fromCursor(cls, cursor));
                    }
                }
                if (listener != null) {
                    listener.onResult(list);
                }
            }
        });
    }

    private static String tableName(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        return table != null && table.value().length() > 0 ? table.value() : cls.getSimpleName();
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).value();
        return name.length() > 0 ? name : field.getName();
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            if (field.getAnnotation(Column.class) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static ContentValues toValues(Class<?> cls, Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(cls)) {
                Object value = field.get(entity);
                String column = columnName(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> cls, Cursor cursor) {
        try {
            T entity = cls.newInstance();
            for (Field field : columns(cls)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else {
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
