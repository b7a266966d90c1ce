/*
 * Runtime page registry of a mini app: page models by name, an optional tab page whose tabs are
 * themselves page models, and a default window style. findPageByPageName hands out clones, so
 * changing a returned page's own fields leaves the registry intact. Tab matching compares names
 * after pageNameFilter drops the query string and any scheme other than plugin. Tab styling
 * getters fall back to fixed colours and bottom position only when no tab bar config exists.
 */
package com.taobao.windmill.bundle.container.core;

import android.net.Uri;
import android.text.TextUtils;

import com.global.seller.center.middleware.log.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WMLAppManifest implements Serializable {
    public static final String HOME_PAGE_NAME = "homePage";

    public AppConfigModel.WindowModel defaultWindow;

    public enum PageType {

        WEEX,
        H5,
        WEB,
        NATIVE;
    }

    public enum PositionType {
        TOP,
        BOTTOM
    }

    /**
     * Keyed by page name; read through findPageByPageName rather than directly, so callers get
     * copies.
     */
    public Map<String, PageModel> pageList = new HashMap<>();
    public TabPageModel tabPageModel;

    public WMLAppManifest() {

    }

    public static class PageModel implements Serializable, Cloneable {
        public String pageName;
        public String url;
        public String h5Url;
        /**
         * Pages default to WEEX unless the constructor passes another type.
         */
        public PageType type = PageType.WEEX;
        public AppConfigModel.WindowModel window;
        public AppConfigModel.DowngradeModel downgrade;

        public PageModel(PageType type, String name, String url) {
            this.pageName = name;
            this.url = url;
            this.type = type;

        }

        public void setDowngrade(AppConfigModel.DowngradeModel downgrade, String h5Url) {
            this.downgrade = downgrade;
            this.h5Url = h5Url;
        }

        @Override
        public PageModel clone() {
            PageModel pageModel = null;
            try {
                // Object.clone copies field references, so the window and downgrade objects are
                // shared with the stored page. Changing their contents through a copy also changes
                // the registry entry.
                pageModel = (PageModel) super.clone();
            } catch (CloneNotSupportedException e) {
                Logger.error("[RapManifest]", "PageModel clone not supported", e);
                pageModel = new PageModel(this.type, this.url, this.pageName);
            }
            return pageModel;
        }
    }

    public static class TabPageModel extends PageModel implements Serializable {
        public List<TabItemModel> tabs;
        public AppConfigModel.TabBarModel tabBarModel;

        /**
         * The tab list must be non-null and non-empty, since the page URL is taken from the first
         * tab; the page name stays null.
         */
        public TabPageModel(List<TabItemModel> tabs, AppConfigModel.TabBarModel tabBarModel) {
            super(PageType.WEEX, null, null);
            this.tabs = tabs;
            this.url = tabs.get(0).url;
            this.tabBarModel = tabBarModel;
        }

        /**
         * When tab bar config exists, its value is returned even if null; the fixed colour is used
         * only when tabBarModel itself is null.
         */
        public String getTextColor() {
            if (tabBarModel != null) {
                return tabBarModel.textColor;
            }
            return "#333333";
        }

        public String getSelectedTextColor() {
            if (tabBarModel != null) {
                return tabBarModel.selectedColor;
            }
            return "#ff4400";
        }

        public String getBackgroundColor() {
            if (tabBarModel != null) {
                return tabBarModel.backgroundColor;
            }
            return "#fafafa";
        }

        public String getBorderColor() {
            if (tabBarModel != null) {
                return tabBarModel.borderStyle;
            }
            return "#eeeeee";
        }

        public PositionType getPostion() {
            if(tabBarModel != null && "top".equals(tabBarModel.position)){
                return PositionType.TOP;
            }
            return  PositionType.BOTTOM;
        }

        /**
         * Returns the index of the first tab whose filtered pageName equals the filtered path, or
         * -1. For example, path "pages/index?a=1" matches a tab named "pages/index" at position 0.
         * Tabs with a null name are skipped.
         */
        public int isPathInTabs(String path) {
            if (TextUtils.isEmpty(path)) {
                return -1;
            }
            String filterPath = WMLAppManifest.pageNameFilter(path);

            for (TabItemModel tabItem : tabs) {
                if (tabItem.pageName == null) {
                    continue;
                }
                if (filterPath.equals(WMLAppManifest.pageNameFilter(tabItem.pageName))) {
                    return tabs.indexOf(tabItem);
                }
            }
            return -1;
        }
    }

    public static class TabItemModel extends PageModel implements Serializable {
        public AppConfigModel.TabBarItemModel itemModel;

        public TabItemModel(PageType type, String name, String url, AppConfigModel.TabBarItemModel itemModel) {
            super(type, name, url);
            this.itemModel = itemModel;
        }

        public String getIconPath() {
            return itemModel != null ? itemModel.icon : null;
        }

        public String getSelectedIconPath() {
            return itemModel != null ? itemModel.activeIcon : null;
        }

        public String getItemText() {
            return itemModel != null ? itemModel.name : null;
        }

        /**
         * Only non-empty arguments overwrite values, so passing null keeps the current text or
         * icon. Unlike the getters, this method needs a non-null itemModel.
         */
        public void update(String text, String icon, String selectedIcon) {
            if (!TextUtils.isEmpty(text)) {
                this.itemModel.name = text;
            }
            if (!TextUtils.isEmpty(icon)) {
                this.itemModel.icon = icon;
            }
            if (!TextUtils.isEmpty(selectedIcon)) {
                this.itemModel.activeIcon = selectedIcon;
            }
        }
    }

    public PageModel findPageByPageName(String pageName) {
        PageModel page = pageList.get(pageName);
        return page != null ? page.clone() : null;
    }

    public static String pageNameFilter(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return pageName;
        }

        Uri uri = Uri.parse(pageName);

        String query = uri.getQuery();
        String scheme = uri.getScheme();

        if (!TextUtils.isEmpty(query)) {
            uri = uri.buildUpon().clearQuery().build();
            pageName = uri.toString();
        }

        if (!TextUtils.isEmpty(scheme) && !"plugin".equals(scheme)) {
            return uri.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/", "");
        }

        return pageName;
    }

    public static String schemeFilter(String url) {
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getScheme())) {
            return uri.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/", "");
        }
        return url;
    }
}
