/*
 * Holds one row of the capability table and maps it to and from Cursor and ContentValues by column
 * name. mapEntity copies only the columns the cursor has, and toContentValues writes every field
 * except _id.
 */
package com.taobao.qianniu.qap.data.entitiy;

import android.content.ContentValues;
import android.database.Cursor;

public final class QAPCapabilityEntity {
    public long _id;
    public String spaceId;         //命名空间
    public String pluginId;        //插件ID
    public String capability;      //权限名称
    public String pageValue;       //页面值
    /**
     * Kept as an int in IS_DEFAULT, written and read with no check on its value.
     */
    public int isDefault;          //是否默认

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

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getPageValue() {
        return pageValue;
    }

    /**
     * The value is stored in pageValue and persisted under the PAGE_VALUE column.
     */
    public void setPageValue(String value) {
        this.pageValue = value;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * The cursor must already be on the row to read. Columns are looked up by name, so their order
     * does not matter. An absent column leaves its default: 0 for _id and isDefault, null for the
     * strings.
     */
    public static QAPCapabilityEntity mapEntity(Cursor cursor) {
        int indexId = cursor.getColumnIndex("_id");
        int indexSpaceId = cursor.getColumnIndex("SPACE_ID");
        int indexPluginId = cursor.getColumnIndex("PLUGIN_ID");
        int indexPageValue = cursor.getColumnIndex("PAGE_VALUE");
        int indexCapability = cursor.getColumnIndex("CAPABILITY");
        int indexIsDefault = cursor.getColumnIndex("IS_DEFAULT");

        QAPCapabilityEntity entity = new QAPCapabilityEntity();
        if (indexId != -1) {
            entity.set_id(cursor.getLong(indexId));
        }
        if (indexSpaceId != -1) {
            entity.setSpaceId(cursor.getString(indexSpaceId));
        }
        if (indexPluginId != -1) {
            entity.setPluginId(cursor.getString(indexPluginId));
        }
        if (indexPageValue != -1) {
            entity.setPageValue(cursor.getString(indexPageValue));
        }
        if (indexCapability != -1) {
            entity.setCapability(cursor.getString(indexCapability));
        }
        if (indexIsDefault != -1) {
            entity.setIsDefault(cursor.getInt(indexIsDefault));
        }

        return entity;
    }

    /**
     * A null entity gives null. _id is omitted, so these values cannot set or change the row id,
     * and null strings are put as NULL.
     */
    public static ContentValues toContentValues(QAPCapabilityEntity entity) {
        if (entity == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("SPACE_ID", entity.getSpaceId());
        values.put("PLUGIN_ID", entity.getPluginId());
        values.put("PAGE_VALUE", entity.getPageValue());
        values.put("CAPABILITY", entity.getCapability());
        values.put("IS_DEFAULT", entity.getIsDefault());

        return values;
    }

    @Override
    public String toString() {
        // The page value is labelled "value" here, not pageValue.
        return "QAPCapabilityEntity{" +
                "_id=" + _id +
                ", spaceId='" + spaceId + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", capability='" + capability + '\'' +
                ", value='" + pageValue + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }
}
