package internal.wml.core.bundle.launcher.job;

import android.text.TextUtils;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a mini app's manifest from its config: each page by its name (the first one is also the
 * home page) with its type and window, and the tab pages when the config has a tab bar.
 */
public class ManifestFactory {

    /**
     * Either manifest is set or errorCode and errorMsg are, never both.
     */
    public static class ManifestResult {
        public WMLAppManifest manifest;
        public String errorCode;
        public String errorMsg;
    }

    /**
     * Matches the page's own type by enum name, ignoring case ("web" or "WEB"). An empty or
     * unknown name falls back to the app type: WEB for "webview", else WEEX.
     */
    static WMLAppManifest.PageType pageType(String pageType, String appType) {
        if (!TextUtils.isEmpty(pageType)) {
            for (WMLAppManifest.PageType type : WMLAppManifest.PageType.values()) {
                if (type.name().equalsIgnoreCase(pageType)) {
                    return type;
                }
            }
        }
        return "webview".equalsIgnoreCase(appType) ? WMLAppManifest.PageType.WEB : WMLAppManifest.PageType.WEEX;
    }

    public static ManifestResult build(AppConfigModel config) {
        ManifestResult result = new ManifestResult();
        // config itself must not be null; a null or empty page list fails before any manifest is
        // built.
        if (config.pages == null || config.pages.isEmpty()) {
            result.errorCode = "AC_PAGES_EMPTY";
            result.errorMsg = "app.config.json has no pages";
            return result;
        }
        WMLAppManifest manifest = new WMLAppManifest();
        // An app that sets no window gets the default one (its pages' bars and backgrounds as the
        // container draws them by default).
        manifest.defaultWindow = config.window != null ? config.window : new AppConfigModel.WindowModel();
        for (AppConfigModel.PageInfo page : config.pages) {
            // One null or unnamed page fails the whole build, and pages read before it are dropped
            // with the manifest.
            if (page == null || TextUtils.isEmpty(page.pageName)) {
                result.errorCode = "AC_PAGE_NAME_EMPTY";
                result.errorMsg = "a page of app.config.json has no pageName";
                return result;
            }
            WMLAppManifest.PageModel model = new WMLAppManifest.PageModel(pageType(page.pageType, config.appType), page.pageName, page.pageUrl);
            model.window = page.window;
            if (page.downgrade != null) {
                model.setDowngrade(page.downgrade.android, null);
            }
            // A repeated pageName replaces the earlier model.
            manifest.pageList.put(page.pageName, model);
            // Checked after the put, so the first page becomes home, unless a later page is itself
            // named HOME_PAGE_NAME.
            if (!manifest.pageList.containsKey(WMLAppManifest.HOME_PAGE_NAME)) {
                manifest.pageList.put(WMLAppManifest.HOME_PAGE_NAME, model);
            }
        }
        if (config.tabBar != null && config.tabBar.items != null && !config.tabBar.items.isEmpty()) {
            List<WMLAppManifest.TabItemModel> tabs = new ArrayList<>();
            for (AppConfigModel.TabBarItemModel item : config.tabBar.items) {
                // Tab paths go through pageNameFilter before lookup. A tab that points to no known
                // page keeps its raw path as url and takes the app type's page type.
                WMLAppManifest.PageModel page = manifest.pageList.get(WMLAppManifest.pageNameFilter(item.pagePath));
                tabs.add(new WMLAppManifest.TabItemModel(page == null ? pageType(null, config.appType) : page.type,
                        item.pagePath, page == null ? item.pagePath : page.url, item));
            }
            manifest.tabPageModel = new WMLAppManifest.TabPageModel(tabs, config.tabBar);
            // a label colour the app's tab bar leaves out is the one a tab bar with no colours given gets
            WMLAppManifest.TabPageModel plain = new WMLAppManifest.TabPageModel(tabs, null);
            // Writes into the app's own tab bar config, so later readers of config see the filled
            // colours too.
            config.tabBar.textColor = TextUtils.isEmpty(config.tabBar.textColor) ? plain.getTextColor() : config.tabBar.textColor;
            config.tabBar.selectedColor = TextUtils.isEmpty(config.tabBar.selectedColor) ? plain.getSelectedTextColor() : config.tabBar.selectedColor;
        }
        result.manifest = manifest;
        return result;
    }
}
