/*
 * Maps one page row of a plugin between an Android Cursor and ContentValues, using column names
 * such as SPACE_ID, PLUGIN_ID and PAGE_VALUE. mapEntity reads the row the cursor currently points
 * at into a new entity. toContentValues turns an entity back into column values for writing. Both
 * must use the same column names for a round trip to keep its data. The other members are plain
 * accessors over the public fields, plus a debug string from toString.
 */
package com.taobao.qianniu.qap.data.entitiy;

import android.content.ContentValues;
import android.database.Cursor;

public class QAPPageEntity {

    /**
     * Row id, filled by mapEntity from the "_id" column. toContentValues never writes it, so it is
     * not part of any insert or update built from that method.
     */
    public long _id;
    public String spaceId;
    public String pluginId;
    public String pageValue;
    public String actualValue;
    public String launchMode;
    /**
     * Stored and read as the int column DEFAULT_PAGE; an entity read from a cursor without that
     * column keeps 0.
     */
    public int defaultPage;
    public int type;
    public String config;
    public int landscape;
    public String titlebar;

    /**
     * Reads the cursor's current row, so the caller must first move the cursor onto a valid row;
     * the cursor is neither moved nor closed here. Indexes are looked up by name on each call.
     * getColumnIndex returns -1 for a column absent from the projection, and that field then keeps
     * its Java default: null for strings, 0 for numbers.
     */
    public static QAPPageEntity mapEntity(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("_id");
        int spaceIdIndex = cursor.getColumnIndex("SPACE_ID");
        int pluginIndex = cursor.getColumnIndex("PLUGIN_ID");
        int valueIndex = cursor.getColumnIndex("PAGE_VALUE");
        int actualValueIndex = cursor.getColumnIndex("ACTUAL_VALUE");
        int launchModeIndex = cursor.getColumnIndex("LAUNCH_MODE");
        int defaultPageIndex = cursor.getColumnIndex("DEFAULT_PAGE");
        int typeIndex = cursor.getColumnIndex("TYPE");
        int configIndex = cursor.getColumnIndex("CONFIG");
        int landscapeIndex = cursor.getColumnIndex("LANDSCAPE");
        int titlebarIndex = cursor.getColumnIndex("TITLEBAR");
        QAPPageEntity pageEntity = new QAPPageEntity();
        // Example: a query that selects only _id and PAGE_VALUE yields an entity with those two
        // fields set and every other field null or 0.
        if (idIndex != -1) {
            pageEntity.set_id(cursor.getLong(idIndex));
        }
        if (spaceIdIndex != -1) {
            pageEntity.setSpaceId(cursor.getString(spaceIdIndex));
        }
        if (pluginIndex != -1) {
            pageEntity.setPluginId(cursor.getString(pluginIndex));
        }
        if (valueIndex != -1) {
            pageEntity.setPageValue(cursor.getString(valueIndex));
        }
        if (actualValueIndex != -1) {
            pageEntity.setActualValue(cursor.getString(actualValueIndex));
        }
        if (launchModeIndex != -1) {
            pageEntity.setLaunchMode(cursor.getString(launchModeIndex));
        }
        if (defaultPageIndex != -1) {
            pageEntity.setDefaultPage(cursor.getInt(defaultPageIndex));
        }
        if (typeIndex != -1) {
            pageEntity.setType(cursor.getInt(typeIndex));
        }
        if (configIndex != -1) {
            pageEntity.setConfig(cursor.getString(configIndex));
        }
        if (landscapeIndex != -1) {
            pageEntity.setLandscape(cursor.getInt(landscapeIndex));
        }
        if (titlebarIndex != -1) {
            pageEntity.setTitlebar(cursor.getString(titlebarIndex));
        }
        return pageEntity;
    }

    /**
     * Builds values for the ten data columns, leaving out _id. Null string fields are put as null
     * rather than skipped, so writing these values over an existing row sets those columns to
     * NULL. A null entity gives null, which the caller must handle.
     */
    public static ContentValues toContentValues(QAPPageEntity entity) {
        if (entity == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("SPACE_ID", entity.getSpaceId());
        contentValues.put("PLUGIN_ID", entity.getPluginId());
        contentValues.put("PAGE_VALUE", entity.getPageValue());
        contentValues.put("ACTUAL_VALUE", entity.getActualValue());
        contentValues.put("LAUNCH_MODE", entity.getLaunchMode());
        // The int fields are always put, so an unset defaultPage, type or landscape is written as
        // 0.
        contentValues.put("DEFAULT_PAGE", entity.getDefaultPage());
        contentValues.put("TYPE", entity.getType());
        contentValues.put("CONFIG", entity.getConfig());
        contentValues.put("LANDSCAPE", entity.getLandscape());
        contentValues.put("TITLEBAR", entity.getTitlebar());
        return contentValues;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getPageValue() {
        return pageValue;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public int getLandscape() {
        return landscape;
    }

    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }

    public String getTitlebar() {
        return titlebar;
    }

    public void setTitlebar(String titlebar) {
        this.titlebar = titlebar;
    }

    @Override
    public String toString() {
        // The page value is printed under the label "value", not "pageValue".
        return "QAPPageEntity{" +
                "_id=" + _id +
                ", spaceId='" + spaceId + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", value='" + pageValue + '\'' +
                ", actualValue='" + actualValue + '\'' +
                ", launchMode='" + launchMode + '\'' +
                ", defaultPage=" + defaultPage +
                ", type=" + type +
                ", config=" + config +
                ", landscape=" + landscape +
                ", titlebar=" + titlebar +
                '}';
    }
}
