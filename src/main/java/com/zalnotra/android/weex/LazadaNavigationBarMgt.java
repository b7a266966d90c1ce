/*
 * Process-wide lazy singleton that holds the toolbar and search view of the resumed page, plus a
 * weak reference to its LazadaToolbar. Pages hand these over in onResume, and onPause clears the
 * strong references, so the getters return null between pages. setActionBarEvent passes a
 * navigation handler to the LazadaToolbar if it is still reachable.
 */
package com.zalnotra.android.weex;

import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.weex.ui.SearchViewContainer;

import java.lang.ref.WeakReference;

public class LazadaNavigationBarMgt {

    private volatile LazToolbar mToolbar;

    /**
     * Held weakly so the manager does not keep the page's toolbar alive; onPause leaves this
     * reference in place.
     */
    private volatile WeakReference<LazadaToolbar> mLazadaToolbar;

    private volatile SearchViewContainer mSearchView;

    private static volatile LazadaNavigationBarMgt mSingleton;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls end up with one
     * instance.
     */
    public static LazadaNavigationBarMgt getInstance() {
        if (mSingleton == null) {
            synchronized (I18NMgt.class) {
                if (mSingleton == null) {
                    mSingleton = new LazadaNavigationBarMgt();
                }
            }
        }
        return mSingleton;
    }

    private LazadaNavigationBarMgt() {
        // do nothing
    }

    public SearchViewContainer getSearchView() {
        return mSearchView;
    }

    public LazToolbar getToolbar() {
        return mToolbar;
    }

    public void onPause() {
        if (mToolbar != null) {
            mToolbar = null;
        }
        if (mSearchView != null) {
            mSearchView = null;
        }
    }

    /**
     * Each call replaces all three references; a null LazadaToolbar clears the weak reference.
     */
    public void onResume(LazToolbar toolbar,LazadaToolbar lazToolbar, SearchViewContainer searchView) {
        mToolbar = toolbar;
        if (lazToolbar != null) {
            mLazadaToolbar = new WeakReference<>(lazToolbar);
        } else {
            mLazadaToolbar = null;
        }

        mSearchView = searchView;
    }

    public void setActionBarEvent(LazadaNavigationHandler lazadaNavigationHandler) {
        WeakReference<LazadaToolbar> lazadaToolbarRef = mLazadaToolbar;
        // Does nothing when no toolbar was recorded or it has already been collected.
        if (lazadaToolbarRef != null) {
            LazadaToolbar lazadaToolbar = lazadaToolbarRef.get();
            if (lazadaToolbar != null) {
                lazadaToolbar.setActionBarEvent(lazadaNavigationHandler);
            }
        }
    }

}
