/*
 * Maps one row of the PLUGIN_PACKAGE table onto a plain Serializable object through the steelorm
 * @Table and @Column annotations. Each public field is bound to a column name, and most of those
 * names are held as constants in the nested Columns interface, so the ORM and any query-building
 * code share the same spelling. The fields form groups: plugin identity and version strings, three
 * INCR_BASE values, MD5, size and URL for a full package and for an incremental package, and
 * status, type, platform, user-list, link and extra-info values. The getters and setters only read
 * and write these fields and add no checks, defaults or conversions, so every value can be null
 * until something sets it.
 */
package com.global.seller.center.foundation.plugin.offline;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(PluginPackageEntity.TABLE_NAME)
public class PluginPackageEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled;
     * changing it makes older serialized objects fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 3349877208405949676L;
    public static final String TABLE_NAME = "PLUGIN_PACKAGE";

    /**
     * Primary key column. The name is given here as a literal rather than through Columns. Because
     * the type is Integer, an unset id is null rather than 0.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    public Integer id;

    @Column(value = Columns.PLUGIN_ID, primaryKey = false, unique = false)
    public String pluginId;

    @Column(value = Columns.VERSION, primaryKey = false, unique = false)
    public String version;

    @Column(value = Columns.CVERSION, primaryKey = false, unique = false)
    public String cversion;

    @Column(value = Columns.PACKAGE_TYPE, primaryKey = false, unique = false)
    public Integer packageType;

    /**
     * This field and the next two are the INCR_BASE group: a numeric id plus two version strings.
     * They are stored independently, and nothing in this class checks that they agree with each
     * other or with another row.
     */
    @Column(value = Columns.INCR_BASE_ID, primaryKey = false, unique = false)
    public Long incrBaseId;

    @Column(value = Columns.INCR_BASE_VERSION, primaryKey = false, unique = false)
    public String incrBaseVersion;

    @Column(value = Columns.INCR_BASE_CVERSION, primaryKey = false, unique = false)
    public String incrBaseCversion;

    /**
     * The FULL_PACKAGE_DOWNLOAD group (MD5, size, URL) and the INCR_PACKAGE_DOWNLOAD group below
     * it hold the same three values for two separate downloads. The sizes are Long, so values
     * beyond the int range fit.
     */
    @Column(value = Columns.FULL_PACKAGE_DOWNLOAD_MD5, primaryKey = false, unique = false)
    public String fullPackageDownloadMd5;

    @Column(value = Columns.FULL_PACKAGE_DOWNLOAD_SIZE, primaryKey = false, unique = false)
    public Long fullPackageDownloadSize;

    @Column(value = Columns.FULL_PACKAGE_DOWNLOAD_URL, primaryKey = false, unique = false)
    public String fullPackageDownloadUrl;

    @Column(value = Columns.INCR_PACKAGE_DOWNLOAD_MD5, primaryKey = false, unique = false)
    public String incrPackageDownloadMd5;

    @Column(value = Columns.INCR_PACKAGE_DOWNLOAD_SIZE, primaryKey = false, unique = false)
    public Long incrPackageDownloadSize;

    @Column(value = Columns.INCR_PACKAGE_DOWNLOAD_URL, primaryKey = false, unique = false)
    public String incrPackageDownloadUrl;

    /**
     * status, type and packageType are kept as raw Integer codes. Their meaning is decided by
     * whatever code reads them, not by this entity.
     */
    @Column(value = Columns.STATUS, primaryKey = false, unique = false)
    public Integer status;

    @Column(value = Columns.TYPE, primaryKey = false, unique = false)
    public Integer type;

    @Column(value = Columns.PLATFORM, primaryKey = false, unique = false)
    public String platform;

    @Column(value = Columns.EXT_INFO, primaryKey = false, unique = false)
    public String extInfo;

    /**
     * whiteUsers and testUsers each hold a whole list in a single String column. Any separator
     * format is defined by the code that writes and parses the value.
     */
    @Column(value = Columns.WHITE_USERS, primaryKey = false, unique = false)
    public String whiteUsers;

    @Column(value = Columns.TEST_USERS, primaryKey = false, unique = false)
    public String testUsers;

    @Column(value = Columns.MIN_VERSION, primaryKey = false, unique = false)
    public String minVersion;

    @Column(value = Columns.JUMP_LINK, primaryKey = false, unique = false)
    public String jumpLink;

    /**
     * The column and field keep the name radio exactly as spelled. The value is a plain Integer
     * with no range enforced here.
     */
    @Column(value = Columns.RADIO, primaryKey = false, unique = false)
    public Integer radio;

    public interface Columns {
        String _ID = "_ID";
        String PLUGIN_ID = "PLUGIN_ID";
        String VERSION = "VERSION";
        String CVERSION = "CVERSION";
        String PACKAGE_TYPE = "PACKAGE_TYPE";
        String INCR_BASE_ID = "INCR_BASE_ID";
        String INCR_BASE_VERSION = "INCR_BASE_VERSION";
        String INCR_BASE_CVERSION = "INCR_BASE_CVERSION";
        String FULL_PACKAGE_DOWNLOAD_MD5 = "FULL_PACKAGE_DOWNLOAD_MD5";
        String FULL_PACKAGE_DOWNLOAD_SIZE = "FULL_PACKAGE_DOWNLOAD_SIZE";
        String FULL_PACKAGE_DOWNLOAD_URL = "FULL_PACKAGE_DOWNLOAD_URL";
        String INCR_PACKAGE_DOWNLOAD_MD5 = "INCR_PACKAGE_DOWNLOAD_MD5";
        String INCR_PACKAGE_DOWNLOAD_SIZE = "INCR_PACKAGE_DOWNLOAD_SIZE";
        String INCR_PACKAGE_DOWNLOAD_URL = "INCR_PACKAGE_DOWNLOAD_URL";
        String STATUS = "STATUS";
        String TYPE = "TYPE";
        String PLATFORM = "PLATFORM";
        String EXT_INFO = "EXT_INFO";
        String WHITE_USERS = "WHITE_USERS";
        String TEST_USERS = "TEST_USERS";
        String MIN_VERSION = "MIN_VERSION";
        String JUMP_LINK = "JUMP_LINK";
        String RADIO = "RADIO";
    }

    /**
     * The getters return the public fields unchanged and are listed alphabetically. Callers can
     * read the fields directly or through these accessors and get the same result.
     */
    public String getCversion() {
        return cversion;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getFullPackageDownloadMd5() {
        return fullPackageDownloadMd5;
    }

    public Long getFullPackageDownloadSize() {
        return fullPackageDownloadSize;
    }

    public String getFullPackageDownloadUrl() {
        return fullPackageDownloadUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getIncrBaseCversion() {
        return incrBaseCversion;
    }

    public Long getIncrBaseId() {
        return incrBaseId;
    }

    public String getIncrBaseVersion() {
        return incrBaseVersion;
    }

    public String getIncrPackageDownloadMd5() {
        return incrPackageDownloadMd5;
    }

    public Long getIncrPackageDownloadSize() {
        return incrPackageDownloadSize;
    }

    public String getIncrPackageDownloadUrl() {
        return incrPackageDownloadUrl;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public Integer getPackageType() {
        return packageType;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPluginId() {
        return pluginId;
    }

    public Integer getRadio() {
        return radio;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTestUsers() {
        return testUsers;
    }

    public Integer getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getWhiteUsers() {
        return whiteUsers;
    }

    /**
     * The setters assign the argument as given, with no null or format checks. Any value passed
     * in, including null, ends up in the mapped column when the row is written.
     */
    public void setCversion(String cversion) {
        this.cversion = cversion;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setFullPackageDownloadMd5(String fullPackageDownloadMd5) {
        this.fullPackageDownloadMd5 = fullPackageDownloadMd5;
    }

    public void setFullPackageDownloadSize(Long fullPackageDownloadSize) {
        this.fullPackageDownloadSize = fullPackageDownloadSize;
    }

    public void setFullPackageDownloadUrl(String fullPackageDownloadUrl) {
        this.fullPackageDownloadUrl = fullPackageDownloadUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIncrBaseCversion(String incrBaseCversion) {
        this.incrBaseCversion = incrBaseCversion;
    }

    public void setIncrBaseId(Long incrBaseId) {
        this.incrBaseId = incrBaseId;
    }

    public void setIncrBaseVersion(String incrBaseVersion) {
        this.incrBaseVersion = incrBaseVersion;
    }

    public void setIncrPackageDownloadMd5(String incrPackageDownloadMd5) {
        this.incrPackageDownloadMd5 = incrPackageDownloadMd5;
    }

    public void setIncrPackageDownloadSize(Long incrPackageDownloadSize) {
        this.incrPackageDownloadSize = incrPackageDownloadSize;
    }

    public void setIncrPackageDownloadUrl(String incrPackageDownloadUrl) {
        this.incrPackageDownloadUrl = incrPackageDownloadUrl;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public void setRadio(Integer radio) {
        this.radio = radio;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTestUsers(String testUsers) {
        this.testUsers = testUsers;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWhiteUsers(String whiteUsers) {
        this.whiteUsers = whiteUsers;
    }
}
