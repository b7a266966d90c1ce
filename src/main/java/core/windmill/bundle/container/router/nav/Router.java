/*
 * Declares the navigation a mini app's screen offers: opening, redirecting, popping and reloading
 * pages, switching, adding and removing tabs, and reading the current fragment and path, a stack
 * snapshot and its counts.
 */
package core.windmill.bundle.container.router.nav;

import androidx.fragment.app.Fragment;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.List;

/**
 * The page stack of a mini app's screen: opens, pops and switches its pages, and its tabs.
 */
public interface Router {
    void openPage(String path);

    void openPage(String path, String query);

    boolean open(AnimType animType, String url);

    void openPageInApp(String url);

    void openPageInApp(String url, WMLAppManifest.PageType pageType);

    void redirectToPage(String url);

    void openSecondFloorPage(String url);

    void pop();

    void popSecondFloor();

    void popToHome();

    void popToHome(boolean animated);

    void popToIndex(AnimType animType, int index);

    void reload();

    void reload(String path, String query);

    void reset();

    boolean switchTab(boolean clearStack, int index, String pagePath);

    Fragment getCurrentFragment();

    Fragment getTopFragment();

    Fragment getCurrentPage();

    String getCurrentPagePath();

    /**
     * A PageStack holds its own copy of the list it was built from, so later changes to that list
     * are not seen through it.
     */
    PageStack getPageStack();

    int getPageIndex(String url);

    int getPageCount();

    int getStackDepth();

    int getBackStackSize();

    void handlePageError(String url, boolean isHomePage);

    /** Shows the page of the url again as its web copy. */
    void downgradeToH5(String url, boolean isHomePage);

    void attachNavigator(List<WMLPageModel> pages, Object navigator);

    int getTabCount();

    boolean hasTabBar();

    void addTabAt(int index);

    boolean removeTabAt(int index);
}
