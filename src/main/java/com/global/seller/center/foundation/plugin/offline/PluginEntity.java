package com.global.seller.center.foundation.plugin.offline;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table("PLUGIN")
public class PluginEntity implements Serializable {
    public static final long serialVersionUID = 4374251875411333074L;

    public interface Columns {
        public static final String _ID = "_ID";//ID
        public static final String APPKEY = "APPKEY";//应用标识
        public static final String PLUGIN_ID = "PLUGIN_ID";//插件唯一id
        public static final String ARTICLECODE = "ARTICLECODE";//文章号
        public static final String NAME = "NAME";//名称
        public static final String CALLBACKURL = "CALLBACKURL";//回调地址
        public static final String ICONURL = "ICONURL";//图片地址
        public static final String STATUS = "STATUS";//状态
        public static final String SORTINDEX = "SORTINDEX";//排序
        public static final String DEVTYPE = "DEVTYPE";//设备类型
        public static final String TAGS = "TAGS";//标签
    }

    /**
     * Marked as primary key but unique = false. The parsing code never sets it, so it stays null.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    public Integer id;
    @Column(value = "appkey", primaryKey = false, unique = false)
    public String appkey;
    @Column(value = "plugin_id", primaryKey = false, unique = false)
    public String pluginId;
    @Column(value = "articleCode", primaryKey = false, unique = false)
    public String articlecode;
    @Column(value = "name", primaryKey = false, unique = false)
    public String name;
    @Column(value = "callbackUrl", primaryKey = false, unique = false)
    public String callbackurl;
    @Column(value = "iconUrl", primaryKey = false, unique = false)
    public String iconurl;
    @Column(value = "status", primaryKey = false, unique = false)
    public String status;
    @Column(value = "sortIndex", primaryKey = false, unique = false)
    public Long sortindex;
    @Column(value = "devType", primaryKey = false, unique = false)
    public Long devtype;
    @Column(value = "tags", primaryKey = false, unique = false)
    public String tags;

    public static final String TABLE_NAME = "PLUGIN";

    /**
     * @return the _id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id the _id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the appkey
     */
    public String getAppkey() {
        return appkey;
    }

    /**
     * @param appkey the appkey to set
     */
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * @return the pluginId
     */
    public String getPluginId() {
        return pluginId;
    }

    /**
     * @param pluginId the pluginId to set
     */
    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    /**
     * @return the articlecode
     */
    public String getArticlecode() {
        return articlecode;
    }

    /**
     * @param articlecode the articlecode to set
     */
    public void setArticlecode(String articlecode) {
        this.articlecode = articlecode;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the callbackurl
     */
    public String getCallbackurl() {
        return callbackurl;
    }

    /**
     * @param callbackurl the callbackurl to set
     */
    public void setCallbackurl(String callbackurl) {
        this.callbackurl = callbackurl;
    }

    /**
     * @return the iconurl
     */
    public String getIconurl() {
        return iconurl;
    }

    /**
     * @param iconurl the iconurl to set
     */
    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the sortindex
     */
    public Long getSortindex() {
        return sortindex;
    }

    /**
     * @param sortindex the sortindex to set
     */
    public void setSortindex(Long sortindex) {
        this.sortindex = sortindex;
    }

    /**
     * @return the devtype
     */
    public Long getDevtype() {
        return devtype;
    }

    /**
     * @param devtype the devtype to set
     */
    public void setDevtype(Long devtype) {
        this.devtype = devtype;
    }

    /**
     * @return the tags
     */
    public String getTags() {
        return tags;
    }

    /**
     * @param tags the tags to set
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

}
