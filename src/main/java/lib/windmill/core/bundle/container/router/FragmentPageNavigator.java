/*
 * Keeps one fragment per tab index in a SparseArray and builds each one only on the first switch
 * to its tab. A switch hides every other added fragment and shows or adds the chosen one into the
 * tab page container in a single transaction, then records the index as current.
 */
package lib.windmill.core.bundle.container.router;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import lib.windmill.core.env.bundle.router.FragmentRouter;
import com.taobao.windmill.bundle.container.router.fragment.WMH5Fragment;
import com.taobao.windmill.bundle.container.router.fragment.WMH5PageFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLWeexFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLWeexPageFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLPageFragment;

import lib.windmill.core.res.R;

import android.os.Bundle;
import android.util.SparseArray;

/**
 * The pages of a tab screen: one page per tab, kept in the tab screen's content area; switching
 * shows that tab's page and hides the others.
 */
public class FragmentPageNavigator {
    public final Activity activity;
    public final FragmentManager fragmentManager;
    public final WMLAppManifest manifest;
    public final boolean pagesHaveNavBar;
    public final SparseArray<Fragment> pages = new SparseArray<>();
    /**
     * Stays -1 until the first successful switch, so getCurrentFragment returns null until then.
     */
    public int currentIndex = -1;

    public FragmentPageNavigator(Activity activity, FragmentManager fragmentManager, WMLAppManifest manifest, boolean pagesHaveNavBar) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.manifest = manifest;
        this.pagesHaveNavBar = pagesHaveNavBar;
    }

    public Fragment getCurrentFragment() {
        return currentIndex < 0 ? null : pages.get(currentIndex);
    }

    /** Shows the page of the tab (made from its path the first time); false when the path names no page. */
    public boolean switchTo(int index, String pagePath) {
        Fragment page = pages.get(index);
        if (page == null) {
            // Resolving against the manifest gives null when the path names no page; then nothing
            // is built and the current tab is unchanged.
            WMLPageModel pageModel = new WMLPageModel.PageModelBuilder(pagePath).resolvePageModel(activity, manifest, false);
            if (pageModel == null) {
                return false;
            }
            pageModel.tabIndex = index;
            // Only the first page ever built is marked as the first page, whatever its tab index.
            pageModel.isFirstPage = pages.size() == 0;
            boolean h5 = pageModel.getPageType() == WMLAppManifest.PageType.H5;
            // A page-engine page whose url FragmentRouter.isWebUrl accepts gets a page-engine
            // fragment; otherwise H5 pages get a web fragment and the rest a plain one, each in
            // its nav-bar variant when pagesHaveNavBar is set.
            if (pageModel.getPageType() == WMLAppManifest.PageType.WEEX && FragmentRouter.isWebUrl(pageModel.getPageModel().url)) {
                page = pagesHaveNavBar ? new WMLWeexPageFragment() : new WMLWeexFragment();
            } else {
                page = pagesHaveNavBar ? (h5 ? new WMH5PageFragment() : new WMLPageFragment()) : (h5 ? new WMH5Fragment() : new WMLFragment());
            }
            Bundle args = new Bundle();
            args.putSerializable("key_page_model", pageModel);
            page.setArguments(args);
            pages.put(index, page);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            Fragment other = pages.valueAt(i);
            // Only added fragments can be hidden; pages that were built but never added are
            // skipped.
            if (other != page && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (page.isAdded()) {
            transaction.show(page);
        } else {
            transaction.add(R.id.wml_tab_page_container, page);
        }
        // Allowing state loss lets a switch commit after the activity has saved its state, at the
        // cost of the switch not surviving a restore.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
        return true;
    }
}
