/*
 * Serializable configuration tree for a mini app: global window style, tab bar, declared pages
 * with per-page window and downgrade rules, H5 pages, plugins by key, network timeouts and
 * tracking data. Each section is a nested static class with public fields and no validation, so
 * readers must check for null.
 */
package com.taobao.windmill.bundle.container.core;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AppConfigModel implements Serializable {
    public WindowModel window;
    public TabBarModel tabBar;
    public List<PageInfo> pages;
    public List<String> h5Pages;
    public Map<String, PluginModel> plugins;
    public String appJsUrl;
    public boolean singlePageMode;
    public String appType;

    public NetworkTimeoutModel networkTimeout;
    public boolean useLauncherLoading;
    public JSONObject autoTrackData;

    /**
     * pageType is free text here, while WMLAppManifest.PageModel holds the PageType enum.
     */
    public static class PageInfo implements Serializable {
        public String pageName;
        public String pageUrl;
        public String h5Url;
        public String pageType;
        public WindowModel window;
        public DowngradeInfo downgrade;
    }

    /**
     * Unset timeouts stay 0; the units are not fixed by this class.
     */
    public static class NetworkTimeoutModel implements Serializable {
        public int request;
        public int downloadFile;
        public int connectSocket;
        public int uploadFile;
    }

    /**
     * An instance built with the default constructor starts with the navigation bar, title and
     * logo shown, and with page favor, pull refresh and scroll lock off.
     */
    public static class WindowModel implements Serializable {
        public String defaultTitle;

        public String titleBarColor;
        public boolean translucent;
        public String backgroundColor;

        public String backgroundImageUrl;
        public String backgroundImageColor;
        public String backgroundImageResize;

        public boolean showPageFavor = false;
        public boolean showNavigationBar = true;
        public boolean showNavigationBarTitle = true;
        public boolean showNavigationBarLogo = true;
        public boolean navigationBarForceEnable;
        public String navigationBarBackgroundBg;
        public String navigationBarTitleBg;
        public String navigationBarTextStyle;
        public String navigationBarLogo;
        public String navigationBarTag;
        public String backgroundTextStyle;
        public boolean pullRefresh = false;
        public boolean disableScroll = false;

        public int pullInterceptDistance;
    }

    public static class TabBarModel implements Serializable {
        public String textColor;
        public String selectedColor;
        public String backgroundColor;
        public String borderStyle;
        /**
         * WMLAppManifest.TabPageModel treats only the exact value "top" as top; any other value,
         * null included, means bottom.
         */
        public String position;
        public List<TabBarItemModel> items;
    }

    /**
     * WMLAppManifest.TabItemModel reads name, icon and activeIcon from this object, and its update
     * method overwrites them in place.
     */
    public static class TabBarItemModel implements Serializable {
        public String name;
        public String pagePath;
        public String icon;
        public String activeIcon;
        public String pageEvent;
    }

    public static class PluginModel implements Serializable {
        public String pluginId;
        public String version;
        public String bundlePath;
    }

    /**
     * Holds an Android rule set only; WMLAppManifest.PageModel.setDowngrade stores that
     * DowngradeModel together with an H5 URL.
     */
    public static class DowngradeInfo implements Serializable {
        public DowngradeModel android;
    }

    public static class DowngradeModel implements Serializable {
        public String osVersion;
        public String apps;
        public String appVersion;
        public String weexVersion;
        public List<String> deviceModel;
    }
}
