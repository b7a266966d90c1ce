/*
 * Holds one row of the app table as public fields with accessors, and converts rows to and from
 * Android database types. mapEntity copies the current Cursor row by column name and sets only the
 * columns that are present. toContentValues writes every field except _id back under the same
 * column names. The jumpLink list is stored as one comma-joined string through list2String and is
 * read back through string2List. Both mappers must pair the same column names, so a column added
 * to one must also be added to the other.
 */
package com.taobao.qianniu.qap.data.entitiy;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * No field is validated or defaulted beyond the Java defaults: 0 for _id and status, null for
 * everything else.
 */
public final class QAPAppEntity {
    /**
     * Read from "_id" by mapEntity but never written by toContentValues, so those values cannot
     * set or change the row id.
     */
    public long _id;
    public String spaceId;
    public String pluginId;
    public String name;
    public String qapJson;
    public String versionCode;
    public String versionName;
    public String url;
    public String appKey;
    /**
     * Stored in STATUS as an integer and read back with getInt.
     */
    public int status;
    public String packageUrl;
    public String packageMD5; //全量包md5
    public String appType;
    public String baseVersionName; //增量包基于的版本
    public String baseVersionCode; //增量包基于的版本
    public String basePackageMD5; //基准包md5
    public String incrPackageUrl; //增量包url
    public String incrPackageMD5; //增量包md5
    public String jssdk; //基于jssdk版本
    public String minVersion;
	/**
	 * Stored in its own INCR_BASE_PACKAGEMD5 column, separate from basePackageMD5.
	 */
	public String incrBasePackageMD5;
    /**
     * Persisted as one comma-joined string in JUMP_LINK, so an item that contains a comma reads
     * back as several items.
     */
    public List<String> jumpLink;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQAPJson() {
        return qapJson;
    }

    public void setQAPJson(String jsonAPP) {
        this.qapJson = jsonAPP;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPackageMD5() {
        return packageMD5;
    }

    public void setPackageMD5(String packageMD5) {
        this.packageMD5 = packageMD5;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getBaseVersionName() {
        return baseVersionName;
    }

    public void setBaseVersionName(String baseVersionName) {
        this.baseVersionName = baseVersionName;
    }

    public String getBaseVersionCode() {
        return baseVersionCode;
    }

    public void setBaseVersionCode(String baseVersionCode) {
        this.baseVersionCode = baseVersionCode;
    }

    public String getBasePackageMD5() {
        return basePackageMD5;
    }

    public void setBasePackageMD5(String basePackageMD5) {
        this.basePackageMD5 = basePackageMD5;
    }

    public String getIncrPackageUrl() {
        return incrPackageUrl;
    }

    public void setIncrPackageUrl(String incrPackageUrl) {
        this.incrPackageUrl = incrPackageUrl;
    }

    public String getIncrPackageMD5() {
        return incrPackageMD5;
    }

    public void setIncrPackageMD5(String incrPackageMD5) {
        this.incrPackageMD5 = incrPackageMD5;
    }

    public String getJssdk() {
        return jssdk;
    }

    public void setJssdk(String jssdk) {
        this.jssdk = jssdk;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getIncrBasePackageMD5() {
        return incrBasePackageMD5;
    }

    public void setIncrBasePackageMD5(String incrBasePackageMD5) {
        this.incrBasePackageMD5 = incrBasePackageMD5;
    }

    public List<String> getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(List<String> jumpLink) {
        this.jumpLink = jumpLink;
    }

    /**
     * Appends every item followed by a comma, so the result always ends in a comma. Example:
     * ["a","b"] gives "a,b,". A null or empty list gives "", and a null item is written as "null".
     */
    public static String list2String(List<String> jumpLinks) {
        StringBuilder stringBuilder = new StringBuilder();
        if (jumpLinks != null) {
            for (String item : jumpLinks) {
                stringBuilder.append(item).append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * String.split drops trailing empty strings, so "a,b," reads back as ["a","b"], and empty
     * items in the middle are kept. Null or empty input gives null, so an empty list that was
     * saved comes back as null. The list from Arrays.asList is fixed-size, so add and remove throw
     * UnsupportedOperationException.
     */
    public static List<String> string2List(String string) {
        if (!TextUtils.isEmpty(string)) {
            return Arrays.asList(string.split(","));
        }
        return null;
    }

    /**
     * The cursor must already be on the row to read. getColumnIndex returns -1 for an absent
     * column, which leaves that field at its default. Example: a cursor with only _id and NAME
     * gives an entity with _id and name set, status 0 and other fields null.
     */
    public static QAPAppEntity mapEntity(Cursor cursor) {
        int indexId = cursor.getColumnIndex("_id");
        int indexSpaceId = cursor.getColumnIndex("SPACE_ID");
        int indexPluginId = cursor.getColumnIndex("PLUGIN_ID");
        int indexName = cursor.getColumnIndex("NAME");
        int indexQAPJson = cursor.getColumnIndex("QAP_JSON");
        int indexVersionCode = cursor.getColumnIndex("VERSIONCODE");
        int indexVersionName = cursor.getColumnIndex("VERSIONNAME");
        // The MD5 column holds packageMD5, the full-package hash, not the base or incremental
        // hash.
        int indexPackageMD5 = cursor.getColumnIndex("MD5");
        int indexAppKey = cursor.getColumnIndex("APPKEY");
        int indexStatus = cursor.getColumnIndex("STATUS");
        int indexPackageUrl = cursor.getColumnIndex("PACKAGEURL");
        int indexIncrPackageMD5 = cursor.getColumnIndex("INCR_PACKAGEMD5");
        int indexIncrPackageUrl = cursor.getColumnIndex("INCR_PACKAGEURL");
        int indexBaseVersionCode = cursor.getColumnIndex("BASE_VERSIONCODE");
        int indexBaseVersionName = cursor.getColumnIndex("BASE_VERSIONNAME");
        int indexBasePackageMD5 = cursor.getColumnIndex("BASE_PACKAGEMD5");
        int indexURL = cursor.getColumnIndex("URL");
        int indexAppType = cursor.getColumnIndex("APP_TYPE");
        int indexJssdk = cursor.getColumnIndex("JSSDK");
        int indexMinVersion = cursor.getColumnIndex("MIN_VERSION");
        int indexIncrBasePackageMD5 = cursor.getColumnIndex("INCR_BASE_PACKAGEMD5");
        int indexJumpLink = cursor.getColumnIndex("JUMP_LINK");

        QAPAppEntity entity = new QAPAppEntity();
        if (indexId != -1) {
            entity.set_id(cursor.getLong(indexId));
        }
        if (indexSpaceId != -1) {
            entity.setSpaceId(cursor.getString(indexSpaceId));
        }
        if (indexPluginId != -1) {
            entity.setPluginId(cursor.getString(indexPluginId));
        }
        if (indexName != -1) {
            entity.setName(cursor.getString(indexName));
        }
        if (indexQAPJson != -1) {
            entity.setQAPJson(cursor.getString(indexQAPJson));
        }
        if (indexVersionCode != -1) {
            entity.setVersionCode(cursor.getString(indexVersionCode));
        }
        if (indexVersionName != -1) {
            entity.setVersionName(cursor.getString(indexVersionName));
        }
        if (indexPackageMD5 != -1) {
            entity.setPackageMD5(cursor.getString(indexPackageMD5));
        }
        if (indexAppKey != -1) {
            entity.setAppKey(cursor.getString(indexAppKey));
        }
        if (indexStatus != -1) {
            entity.setStatus(cursor.getInt(indexStatus));
        }
        if (indexPackageUrl != -1) {
            entity.setPackageUrl(cursor.getString(indexPackageUrl));
        }
        if (indexIncrPackageMD5 != -1) {
            entity.setIncrPackageMD5(cursor.getString(indexIncrPackageMD5));
        }
        if (indexIncrPackageUrl != -1) {
            entity.setIncrPackageUrl(cursor.getString(indexIncrPackageUrl));
        }
        if (indexBaseVersionCode != -1) {
            entity.setBaseVersionCode(cursor.getString(indexBaseVersionCode));
        }
        if (indexBaseVersionName != -1) {
            entity.setBaseVersionName(cursor.getString(indexBaseVersionName));
        }
        if (indexBasePackageMD5 != -1) {
            entity.setBasePackageMD5(cursor.getString(indexBasePackageMD5));
        }
        if (indexURL != -1) {
            entity.setUrl(cursor.getString(indexURL));
        }
        if (indexAppType != -1) {
            entity.setAppType(cursor.getString(indexAppType));
        }
        if (indexJssdk != -1) {
            entity.setJssdk(cursor.getString(indexJssdk));
        }
        if (indexMinVersion != -1) {
            entity.setMinVersion(cursor.getString(indexMinVersion));
        }
        if (indexIncrBasePackageMD5 != -1) {
            entity.setIncrBasePackageMD5(cursor.getString(indexIncrBasePackageMD5));
        }
        if (indexJumpLink != -1) {
            // A null or empty JUMP_LINK value yields a null list, not an empty one.
            entity.setJumpLink(string2List(cursor.getString(indexJumpLink)));
        }

        return entity;
    }

    /**
     * A null entity gives null. Unset fields are still put as null, so updating a row with these
     * values overwrites those columns with NULL.
     */
    public static ContentValues toContentValues(QAPAppEntity entity) {
        if (entity == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("SPACE_ID", entity.getSpaceId());
        values.put("PLUGIN_ID", entity.getPluginId());
        values.put("NAME", entity.getName());
        values.put("QAP_JSON", entity.getQAPJson());
        values.put("VERSIONCODE", entity.getVersionCode());
        values.put("VERSIONNAME", entity.getVersionName());
        values.put("APPKEY", entity.getAppKey());
        values.put("STATUS", entity.getStatus());
        values.put("PACKAGEURL", entity.getPackageUrl());
        values.put("MD5", entity.getPackageMD5());
        values.put("INCR_PACKAGEMD5", entity.getIncrPackageMD5());
        values.put("INCR_PACKAGEURL", entity.getIncrPackageUrl());
        values.put("BASE_VERSIONCODE", entity.getBaseVersionCode());
        values.put("BASE_VERSIONNAME", entity.getBaseVersionName());
        values.put("BASE_PACKAGEMD5", entity.getBasePackageMD5());
        values.put("URL", entity.getUrl());
        values.put("APP_TYPE", entity.getAppType());
        values.put("JSSDK", entity.getJssdk());
        values.put("MIN_VERSION", entity.getMinVersion());
        values.put("INCR_BASE_PACKAGEMD5", entity.getIncrBasePackageMD5());
        // A null jumpLink is written as "" rather than NULL; string2List turns it back into null
        // on read.
        values.put("JUMP_LINK", list2String(entity.jumpLink));
        return values;
    }

    @Override
    public String toString() {
        // Includes every field, including _id and the full qapJson; status is shown in quotes even
        // though it is an int.
        return "QAPAppEntity{" +
                "_id=" + _id +
                ", pluginId='" + pluginId + '\'' +
                ", spaceId='" + spaceId + '\'' +
                ", name='" + name + '\'' +
                ", qapJson='" + qapJson + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", url='" + url + '\'' +
                ", appKey='" + appKey + '\'' +
                ", status='" + status + '\'' +
                ", packageUrl='" + packageUrl + '\'' +
                ", packageMD5='" + packageMD5 + '\'' +
                ", appType='" + appType + '\'' +
                ", baseVersionName='" + baseVersionName + '\'' +
                ", baseVersionCode='" + baseVersionCode + '\'' +
                ", basePackageMD5='" + basePackageMD5 + '\'' +
                ", incrPackageUrl='" + incrPackageUrl + '\'' +
                ", incrPackageMD5='" + incrPackageMD5 + '\'' +
                ", jssdk='" + jssdk + '\'' +
                ", minVersion='" + minVersion + '\'' +
                ", incrBasePackageMD5='" + incrBasePackageMD5 + '\'' +
                ", jumpLink='" + jumpLink + '\'' +
                '}';
    }
}
