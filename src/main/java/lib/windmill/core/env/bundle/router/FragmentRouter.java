/*
 * Keeps a list of page fragments in step with what it adds to and removes from the activity's
 * fragment container, so the list's last entry is the page on show. Opening a page resolves the
 * path to a page model through pageModel, wraps it with pageFragment or tabFragment, and hands it
 * to push, which hides the current top and adds the new one. Redirects and H5 downgrades go
 * through replaceTop instead. Pops remove fragments from both the list and the container and show
 * the new top. A tab navigator, once attached, carries tab switches, and reset drops it along with
 * every page.
 */
package lib.windmill.core.env.bundle.router;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.context.IWMLRouter;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.settings.WMLAuthorizeSettingsFragment;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.router.fragment.WMH5PageFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLErrorFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLPageFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLWeexPageFragment;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import com.taobao.windmill.service.IWMLAppLoadService;

import core.windmill.bundle.container.router.nav.PageStack;
import core.windmill.bundle.container.router.nav.Router;
import lib.windmill.core.bundle.container.router.FragmentPageNavigator;
import lib.windmill.core.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of a mini app's screen. A page path is looked up in the app's manifest: a tab page
 * opens the tab screen on that tab, a web (h5) page opens a web page, any other page the app's page;
 * an http url not in the manifest opens as a web page, and an unknown path shows the error page.
 * Pages push over each other in the screen's container; popping the last page closes the screen.
 */
public class FragmentRouter implements Router, IWMLRouter {
    /**
     * Its support fragment manager commits every page change, and it is finished when the last
     * page is popped.
     */
    public final FragmentActivity activity;
    /**
     * May be null: openPath then opens nothing and getTabCount gives 0.
     */
    public final WMLAppManifest manifest;
    public final AppInfoModel appInfo;
    /**
     * Pages in push order, bottom first. The methods here change it together with a fragment
     * transaction, so editing it elsewhere leaves the list and the container out of step.
     */
    public final List<Fragment> stack = new ArrayList<>();
    /**
     * Set by attachNavigator and cleared by reset; switchTab returns false while it is null.
     */
    public FragmentPageNavigator tabNavigator;

    public FragmentRouter(FragmentActivity activity, WMLAppManifest manifest, AppInfoModel appInfo) {
        this.activity = activity;
        this.manifest = manifest;
        this.appInfo = appInfo;
    }

    private FragmentManager fragments() {
        return activity.getSupportFragmentManager();
    }

    /**
     * isPathInTabs gives the tab's index, or -1 when the path is no tab, so 0 and up counts as a
     * tab path.
     */
    private boolean isTabPath(String path) {
        return manifest != null && manifest.tabPageModel != null && manifest.tabPageModel.isPathInTabs(path) > -1;
    }

    /** The page for a path: its model from the manifest (or a web page for an http url), or null. */
    private WMLPageModel pageModel(String path, boolean useH5) {
        WMLPageModel.PageModelBuilder builder = new WMLPageModel.PageModelBuilder(path);
        WMLPageModel model = builder.resolvePageModel(activity, manifest, useH5);
        if (model == null && path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            model = builder.createDefaultPageModel();
            model.getPageModel().type = WMLAppManifest.PageType.H5;
        }
        return model;
    }

    /** A page at a web url (rendered from its url), not one of the app's package. */
    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The native settings page by its url, an H5 page, a page-engine page at a web url, or else a mini-app page. */
    private static Fragment newPageFragment(WMLPageModel model) {
        // The settings check comes first, so a native page at the settings url never falls through
        // to the mini-app page.
        if (model.getPageType() == WMLAppManifest.PageType.NATIVE
                && WMLAuthorizeSettingsFragment.PAGE_URL.equals(model.getPageModel().url)) {
            return new WMLAuthorizeSettingsFragment();
        }
        // A page-engine page gets its own fragment only at a web url; at any other url it becomes
        // a mini-app page.
        if (model.getPageType() == WMLAppManifest.PageType.WEEX && isWebUrl(model.getPageModel().url)) {
            return new WMLWeexPageFragment();
        }
        return model.getPageType() == WMLAppManifest.PageType.H5 ? new WMH5PageFragment() : new WMLPageFragment();
    }

    private Fragment pageFragment(WMLPageModel model) {
        // A page pushed on an empty stack is both first and home page; a later page is neither.
        model.isFirstPage = stack.isEmpty();
        model.isHomePage = stack.isEmpty();
        Fragment fragment = newPageFragment(model);
        Bundle args = new Bundle();
        args.putSerializable("key_page_model", model);
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment tabFragment(String startPath, String query) {
        WMLTabFragment fragment = new WMLTabFragment();
        Bundle args = new Bundle();
        // An empty start path falls back to the tab model's own url for the page model, while the
        // raw start path, empty or not, goes under the start key.
        WMLPageModel model = new WMLPageModel(TextUtils.isEmpty(startPath) ? manifest.tabPageModel.url : startPath);
        model.isFirstPage = stack.isEmpty();
        // The tab screen counts as a home page even when other pages lie below it.
        model.isHomePage = true;
        args.putSerializable("key_page_model", model);
        args.putSerializable("key_page_tab_model", manifest.tabPageModel);
        args.putString("key_page_tab_start_index", startPath);
        args.putString("key_page_tab_query", query);
        args.putSerializable("key_page_window_model", manifest.defaultWindow);
        fragment.setArguments(args);
        return fragment;
    }

    private void push(Fragment fragment) {
        FragmentTransaction transaction = fragments().beginTransaction();
        // The previous top is hidden, not removed, so pop can show it again with its state.
        if (!stack.isEmpty()) {
            transaction.hide(stack.get(stack.size() - 1));
        }
        transaction.add(R.id.wml_fragment_container, fragment);
        // The commit goes through even after the activity saved its state. The list is updated
        // right away, before the queued transaction runs.
        transaction.commitAllowingStateLoss();
        stack.add(fragment);
    }

    private void replaceTop(Fragment fragment) {
        if (!stack.isEmpty()) {
            // The top goes in its own transaction, then push hides the page below and adds the new
            // one; e.g. [A,B] with C becomes [A,C].
            fragments().beginTransaction().remove(stack.remove(stack.size() - 1)).commitAllowingStateLoss();
        }
        push(fragment);
    }

    @Override
    public void openPage(String path) {
        openPage(path, null);
    }

    /** Opens the page of the path (the home page, or the tab screen, for an empty path). */
    @Override
    public void openPage(String path, String query) {
        openPath(path, query);
    }

    private boolean openPath(String path, String query) {
        if (manifest == null) {
            return false;
        }
        // An empty path or a tab path opens the tab screen when the app has tabs. Otherwise it is
        // swapped for the home page's name, or kept as it is when the manifest lists no home page.
        if (TextUtils.isEmpty(path) || isTabPath(path)) {
            if (manifest.tabPageModel != null) {
                push(tabFragment(path, query));
                return true;
            }
            WMLAppManifest.PageModel home = manifest.pageList.get(WMLAppManifest.HOME_PAGE_NAME);
            path = home == null ? path : home.pageName;
        }
        // The query is appended before the lookup, so the page model carries it.
        WMLPageModel model = pageModel(WindmillConfig.appendQuery(path, query), false);
        if (model == null) {
            // An unknown path leaves the stack as it is apart from the error page pushed on top.
            handlePageError(path, stack.isEmpty());
            return false;
        }
        push(pageFragment(model));
        return true;
    }

    @Override
    public boolean open(AnimType animType, String url) {
        // The result tells whether a page was pushed.
        return openPath(url, null);
    }

    @Override
    public void openPageInApp(String url) {
        openPageInApp(url, WMLAppManifest.PageType.H5);
    }

    /** Opens a url as a page of the given type, whether or not the manifest names it. */
    @Override
    public void openPageInApp(String url, WMLAppManifest.PageType pageType) {
        // Skips the manifest lookup: the url becomes a default model of the given type, so any url
        // opens.
        WMLPageModel model = new WMLPageModel.PageModelBuilder(url).createDefaultPageModel();
        model.getPageModel().type = pageType;
        push(pageFragment(model));
    }

    @Override
    public void redirectToPage(String url) {
        WMLPageModel model = pageModel(url, false);
        if (model == null) {
            // stack.size() <= 1 means the page replaced is the bottom one, or there is none; e.g.
            // [A] gives true, [A,B] gives false.
            handlePageError(url, stack.size() <= 1);
            return;
        }
        model.isFirstPage = stack.size() <= 1;
        Bundle args = new Bundle();
        args.putSerializable("key_page_model", model);
        Fragment fragment = newPageFragment(model);
        fragment.setArguments(args);
        replaceTop(fragment);
    }

    @Override
    public void openSecondFloorPage(String url) {
        openPage(url);
    }

    @Override
    public void pop() {
        // With one page or none left, popping closes the screen instead of leaving an empty
        // container.
        if (stack.size() <= 1) {
            activity.finish();
            return;
        }
        Fragment top = stack.remove(stack.size() - 1);
        // The top is removed and the page below, hidden by push, is shown again in one
        // transaction.
        fragments().beginTransaction().remove(top).show(stack.get(stack.size() - 1)).commitAllowingStateLoss();
    }

    @Override
    public void popSecondFloor() {
        pop();
    }

    @Override
    public void popToHome() {
        popToIndex(AnimType.POP, 0);
    }

    @Override
    public void popToHome(boolean animated) {
        popToHome();
    }

    @Override
    public void popToIndex(AnimType animType, int index) {
        // Nothing happens for a negative index or one at the top or beyond; e.g. with 3 pages,
        // index 2 or 3 is ignored, while index 0 removes two pages.
        if (index < 0 || index >= stack.size() - 1) {
            return;
        }
        FragmentTransaction transaction = fragments().beginTransaction();
        // All pages above the index go in a single transaction, then the page at the index, hidden
        // by push, is shown.
        while (stack.size() > index + 1) {
            transaction.remove(stack.remove(stack.size() - 1));
        }
        transaction.show(stack.get(index)).commitAllowingStateLoss();
    }

    @Override
    public boolean canBack() {
        // True while a page sits below the top one.
        return stack.size() > 1;
    }

    @Override
    public void reload() {
        Fragment top = getCurrentFragment();
        if (top instanceof WMLBaseFragment) {
            ((WMLBaseFragment) top).reload();
        }
    }

    @Override
    public void reload(String path, String query) {
        // After reset the stack is empty, so the page opened counts as first and home page.
        reset();
        openPage(path, query);
    }

    @Override
    public void reset() {
        // All pages leave in one transaction. The navigator is dropped with them because the tab
        // screen it serves is gone.
        FragmentTransaction transaction = fragments().beginTransaction();
        for (Fragment fragment : stack) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        stack.clear();
        tabNavigator = null;
    }

    @Override
    public boolean switchTab(boolean clearStack, int index, String pagePath) {
        if (tabNavigator == null) {
            return false;
        }
        if (clearStack) {
            // Clearing pops back to the bottom page before the switch.
            popToHome();
        }
        boolean switched = tabNavigator.switchTo(index, pagePath);
        if (switched && getCurrentFragment() instanceof WMLTabFragment) { // the bar shows the tab switched to (a bridge's switch too)
            ((WMLTabFragment) getCurrentFragment()).selectTab(index);
        }
        return switched;
    }

    @Override
    public Fragment getCurrentFragment() {
        // Null when no page is open.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @Override
    public Fragment getTopFragment() {
        return getCurrentFragment();
    }

    @Override
    public Fragment getCurrentPage() {
        Fragment top = getCurrentFragment();
        // Inside the tab screen the page is the tab's own current fragment. Otherwise, or while
        // the tab screen has none, it is the top fragment itself.
        return top instanceof WMLTabFragment && ((WMLTabFragment) top).getCurrentFragment() != null
                ? ((WMLTabFragment) top).getCurrentFragment() : top;
    }

    /**
     * Null for a fragment that isn't a WMLBaseFragment or has no page model, so a page stack can
     * hold null entries.
     */
    private static String pathOf(Fragment fragment) {
        if (fragment instanceof WMLBaseFragment && ((WMLBaseFragment) fragment).getPageModel() != null) {
            return ((WMLBaseFragment) fragment).getPageModel().getPageName();
        }
        return null;
    }

    @Override
    public String getCurrentPagePath() {
        return pathOf(getCurrentPage());
    }

    @Override
    public PageStack getPageStack() {
        // One entry per fragment, bottom first.
        List<String> paths = new ArrayList<>();
        for (Fragment fragment : stack) {
            paths.add(pathOf(fragment));
        }
        return new PageStack(paths);
    }

    @Override
    public int getPageIndex(String url) {
        // A tab path gives the tab's index in the tab model, not a position in the stack.
        if (isTabPath(url)) {
            return manifest.tabPageModel.isPathInTabs(url);
        }
        // The search runs from the top down, so the newest page with the name wins; e.g. stack
        // [a,b,a] and url a give 2.
        String name = new WMLPageModel(url).getPageName();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(name, pathOf(stack.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getPageCount() {
        // Page count, stack depth and back stack size all give the list's size; the tab screen
        // counts as one page however many tabs it holds.
        return stack.size();
    }

    @Override
    public int getStackDepth() {
        return stack.size();
    }

    @Override
    public int getBackStackSize() {
        return stack.size();
    }

    /** The page of the url can't be shown: the error page takes its place. */
    @Override
    public void handlePageError(String url, boolean isHomePage) {
        // A fixed title, the page-not-found message with the url appended (nothing appended for a
        // null url), and that error's code.
        IWMLAppLoadService.AppLoadError error = new IWMLAppLoadService.AppLoadError("页面不存在",
                WMLError.ErrorType.PAGE_NOT_FOUND.errorMsg + (url == null ? "" : url), null,
                WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, url);
        // The error page is pushed on top, so back returns to the page below, or closes the screen
        // when it is the only page.
        showErrorFragment(error);
    }

    /** The page of the url shown again as its web (h5) copy. */
    @Override
    public void downgradeToH5(String url, boolean isHomePage) {
        // useH5 asks the builder for the page's web form. A model of any other type is treated as
        // not found, while an unresolved http url still comes back as H5.
        WMLPageModel model = pageModel(url, true);
        if (model == null || model.getPageType() != WMLAppManifest.PageType.H5) {
            handlePageError(url, isHomePage);
            return;
        }
        model.isFirstPage = isHomePage;
        Bundle args = new Bundle();
        args.putSerializable("key_page_model", model);
        Fragment fragment = new WMH5PageFragment();
        fragment.setArguments(args);
        // The web page takes the top's place, whatever fragment was there.
        replaceTop(fragment);
    }

    @Override
    public void showErrorFragment(IWMLAppLoadService.AppLoadError error) {
        WMLErrorFragment fragment = new WMLErrorFragment();
        Bundle args = new Bundle();
        args.putString(WMLErrorFragment.errorTitleKey, error.title);
        args.putString(WMLErrorFragment.errorDescKey, error.message);
        args.putString(WMLErrorFragment.errorCodeKey, error.errorCode);
        args.putString(WMLErrorFragment.errorMsgKey, error.errorDetail);
        // The error's subtitle becomes the button text, and its action url the button's target.
        args.putString(WMLErrorFragment.buttonTextKey, error.subTitle);
        args.putString(WMLErrorFragment.buttonNavUrlKey, error.actionUrl);
        fragment.setArguments(args);
        push(fragment);
    }

    @Override
    public void attachNavigator(List<WMLPageModel> pages, Object navigator) {
        // The navigator must be a FragmentPageNavigator, or the cast throws ClassCastException.
        tabNavigator = (FragmentPageNavigator) navigator;
    }

    @Override
    public int getTabCount() {
        return manifest == null || manifest.tabPageModel == null ? 0 : manifest.tabPageModel.tabs.size();
    }

    @Override
    public boolean hasTabBar() {
        // True only while the tab screen is on top; a page pushed over it hides the bar.
        return getCurrentFragment() instanceof WMLTabFragment;
    }

    @Override
    public void addTabAt(int index) {
        Fragment top = getCurrentFragment();
        // Shows the tab screen's bar again when the tab screen is on top and has one.
        if (top instanceof WMLTabFragment && ((WMLTabFragment) top).getTabBar() != null) {
            ((WMLTabFragment) top).getTabBar().setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public boolean removeTabAt(int index) {
        // Gives whether the index names an existing tab; e.g. with 4 tabs, 0 to 3 give true.
        return index >= 0 && index < getTabCount();
    }
}
