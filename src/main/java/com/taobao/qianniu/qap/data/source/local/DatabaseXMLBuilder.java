package com.taobao.qianniu.qap.data.source.local;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sc.lazada.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the plugin database from its schema (res/xml/qap_database.xml: tables and their
 * columns). An upgrade creates missing tables and adds missing columns, keeping stored rows.
 */
public class DatabaseXMLBuilder {
    private final Context context;

    public DatabaseXMLBuilder(Context context) {
        this.context = context;
    }

    /**
     * Walks the XML events in document order and attaches each column tag to the most recent table
     * tag. Column tags before any table are dropped, because columns is still null. The
     * LinkedHashMap keeps tables in document order; a repeated table name replaces the earlier
     * column list but keeps its first position. Each column is a two-element array of name and
     * type, and either is null if its attribute is absent.
     */
    private Map<String, List<String[]>> readSchema() {
        Map<String, List<String[]>> tables = new LinkedHashMap<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.qap_database);
        try {
            List<String[]> columns = null;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("table".equals(parser.getName())) {
                    columns = new ArrayList<>();
                    tables.put(parser.getAttributeValue(null, "name"), columns);
                } else if ("column".equals(parser.getName()) && columns != null) {
                    columns.add(new String[]{parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "type")});
                }
            }
        } catch (Exception e) {
            // Any parse or I/O failure becomes an unchecked exception, so create and upgrade fail
            // instead of working from a partial schema.
            throw new IllegalStateException("Can't read the plugin database schema", e);
        } finally {
            parser.close();
        }
        return tables;
    }

    public void create(SQLiteDatabase db) {
        for (Map.Entry<String, List<String[]>> table : readSchema().entrySet()) {
            // For a table t with columns (a, TEXT) and (b, INTEGER) this yields CREATE TABLE IF
            // NOT EXISTS t (a TEXT, b INTEGER). A table that already exists is left untouched, so
            // schema changes reach it only through upgrade.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getKey()).append(" (");
            boolean first = true;
            for (String[] column : table.getValue()) {
                if (!first) {
                    sql.append(", ");
                }
                sql.append(column[0]).append(' ').append(column[1]);
                first = false;
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    /**
     * The version numbers are not read; the result depends only on the schema and the tables
     * already present, so a second run adds nothing.
     */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creating first means every table exists before its columns are listed, so new tables
        // come out complete and only older tables get columns added.
        create(db);
        for (Map.Entry<String, List<String[]>> table : readSchema().entrySet()) {
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.getKey() + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } finally {
                cursor.close();
            }
            for (String[] column : table.getValue()) {
                // Only absent column names are added; a column whose type changed in the schema
                // keeps its old type, and no column is ever dropped.
                if (!existing.contains(column[0])) {
                    db.execSQL("ALTER TABLE " + table.getKey() + " ADD COLUMN " + column[0] + " " + column[1]);
                }
            }
        }
    }
}
