/*
 * Builds content URIs from the authority in the qap__authority string resource and defines the
 * table, column, path and MIME-type names that QAPContentProvider matches on. Each URI getter goes
 * through getAuthority, so the default-authority check runs on every call and throws when the
 * resource was not overridden. The nested interfaces give the three tables shared SPACE_ID,
 * PLUGIN_ID and _ID columns.
 */
package com.taobao.qianniu.qap.data.source.local;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import lib.qap.core.base.QAPResources;
import qap.sdk.plugin.core.log.ErrorLog;

public final class QAPLocalDataContract {

    /**
     * Placeholder value. checkForDefaultAuthority rejects it, so an app must set its own
     * authority.
     */
    public static final String DEFAULT_AUTHORITY = "com.qap.content";

    public static void checkForDefaultAuthority(String authority ){
        // A null authority throws NullPointerException here, because equals is called on the
        // argument.
        if(authority.equals(DEFAULT_AUTHORITY)){
            ErrorLog.error("QAP", "QAPContentProvider authority not defined\n" +
                    "#########################################\n" +
                    "#########################################\n" +
                    "#########################################\n" +
                    "Don't use the default authority from the QAP library. Two apps with the same QAP authority can't be installed on the same device!\n\n" +
                    "Override the authority adding a string resource to your project with key: `qap__authority`.\n" +
                    "The simples way is to add it via gradle:\n" +
                    ".\n" +
                    "defaultConfig {\n" +
                        "resValue \"string\", \"qap__authority\", \"<your.app.package.provider>\"\n" +
                    "}\n" +
                    "#########################################\n" +
                    "#########################################\n" +
                    "#########################################");
            // Logs the setup instructions first, then throws, so URI building and provider
            // attachment fail fast.
            throw new RuntimeException("QAPContentProvider authority not defined!!");
        }
    }

    public static String getAuthority(Context context) {
        // Reads the authority from the app's resources, so the value can be set per build.
        String authority = context.getString(QAPResources.string.qap__authority);
        checkForDefaultAuthority(authority);
        return authority;
    }

    public static Uri getContentBaseURI(Context context) {
        return Uri.parse("content://" + getAuthority(context));
    }

    public static Uri getContentURI(Context context,
                             String path) {
        return Uri.withAppendedPath(getContentBaseURI(context), path);
    }

    public static Uri getContentURIForPlugin(Context context) {
        return getContentURI(context, Plugin.CONTENT_URI_PATH);
    }

    public static Uri getContentURIForPage(Context context) {
        return getContentURI(context, Page.CONTENT_URI_PATH);
    }

    public static Uri getContentURIForCapability(Context context) {
        return getContentURI(context, Capability.CONTENT_URI_PATH);
    }

    /**
     * Columns present in all three tables. The _ID column inherited from BaseColumns is the one
     * the provider filters on for item URIs.
     */
    public interface QAPBaseColumns extends BaseColumns {

        String SPACE_ID = "SPACE_ID";
        String PLUGIN_ID = "PLUGIN_ID";

    }

    /**
     * Plugin table and column names. CONTENT_URI_PATH is registered in the provider's matcher, and
     * the two MIME types are what getType returns.
     */
    public interface Plugin extends QAPBaseColumns {

        String TABLE_NAME = "PLUGIN";
        String CONTENT_URI_PATH = "plugin";
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianniu.qap.plugin";
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qianniu.qap.plugin";


        String NAME = "NAME";
        String ICON_URL = "ICON_URL";
        String APPKEY = "APPKEY";
        String VERSIONCODE = "VERSIONCODE";
        String VERSIONNAME = "VERSIONNAME";
        String URL = "URL";
        String STATUS = "STATUS";
        String PACKAGEURL = "PACKAGEURL";
        String MD5 = "MD5";
        String INCR_BASE_PACKAGEMD5 = "INCR_BASE_PACKAGEMD5";
        String INCR_PACKAGEURL = "INCR_PACKAGEURL";
        String INCR_PACKAGEMD5 = "INCR_PACKAGEMD5";
        String BASE_VERSIONNAME = "BASE_VERSIONNAME";
        String BASE_VERSIONCODE = "BASE_VERSIONCODE";
        String BASE_PACKAGEMD5 = "BASE_PACKAGEMD5";
        String APP_TYPE = "APP_TYPE";
        String JUMP_LINK = "JUMP_LINK";
        String JSSDK = "JSSDK";
        String QAP_JSON = "QAP_JSON";
        String MIN_VERSION = "MIN_VERSION";

    }

    /**
     * Page table names. Pages belong to a plugin through SPACE_ID and PLUGIN_ID.
     */
    public interface Page extends QAPBaseColumns {

        String TABLE_NAME = "PAGE";
        String CONTENT_URI_PATH = "page";
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianniu.qap.page";
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qianniu.qap.page";

        /**
         * 页面名称
         */
        String PAGE_VALUE = "PAGE_VALUE";
        /**
         * 默认页面
         */
        String DEFAULT_PAGE = "DEFAULT_PAGE";
        /**
         * 页面类型
         */
        String TYPE = "TYPE";
        /**
         * 映射页面 实际上对应一个容器加载的地址
         */
        String ACTUAL_VALUE = "ACTUAL_VALUE";
        /**
         * 页面标题栏显示配置
         */
        String TITLEBAR = "TITLEBAR";
        /**
         * 横竖屏配置
         */
        String LANDSCAPE = "LANDSCAPE";
        /**
         * Page launch mode column.
         */
        String LAUNCH_MODE = "LAUNCH_MODE";
        /**
         * 页面配置信息
         */
        String CONFIG = "CONFIG";

    }

    /**
     * Capability table names. Each row links a capability to a page of a plugin.
     */
    public interface Capability extends QAPBaseColumns {

        String TABLE_NAME = "CAPABILITY";
        String CONTENT_URI_PATH = "capability";
        String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.qianniu.qap.capability";
        String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.qianniu.qap.capability";

        String PAGE_VALUE= "PAGE_VALUE";
        /**
         * Column marking whether the capability is the default one.
         */
        String IS_DEFAULT = "IS_DEFAULT";

    }

}
