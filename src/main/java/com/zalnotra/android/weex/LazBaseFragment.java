/*
 * Fragment that saves the hosting activity's intent URI on its first pause. If the intent data
 * differs from that URI on a later resume, it puts the saved URI back into the intent and tags the
 * UT page properties with "_isbk" = "1". It also passes toolbar navigation, menu and view clicks
 * to a LazToolbarDefaultListener created in initAppBarDefault. Until that call, onNavigationClick
 * and onViewClick do nothing and onMenuItemClick returns false. Spm strings come from an h5SpmCnt
 * the host supplies, or else from the current UT page name.
 */
package com.zalnotra.android.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.android.compat.navigation.LazToolbarDefaultListener;
import com.zalnotra.android.utils.LLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class LazBaseFragment extends LazBaseMonitorFragment implements ILazNoActionBar, LazToolbar.OnLazToolbarAction {
    private static final String TAG = "LazBaseFragment";

    /**
     * Set either by the first onPause or by setSpmUri; while it is null, isBack returns false.
     */
    private Uri spmUri;

    /**
     * Spm value given by an H5 caller through setH5SpmCnt; getSpmAB uses only its first two
     * dot-separated segments.
     */
    private String h5SpmCnt;

    /**
     * Null until initAppBarDefault runs, which is why each click handler checks it before
     * delegating.
     */
    private LazToolbar.OnLazToolbarAction toolbarDefaultListener;

    private LazToolbar toolbar;

    @Deprecated
    private static final String SPMA = "a211g0";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LLog.i(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a return, the intent data gets the saved URI back, so later reads of the intent see
        // the first page URI again.
        if (isBack()) {
            ((Activity) getActivity()).getIntent().setData(spmUri);
            Map<String, String> param = new HashMap<>();
            param.put("_isbk", "1");
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(getActivity(), param);
        }
    }

    /**
     * True only when a URI has been saved, the intent exists and its data differs; for example,
     * saved uri A with intent data B gives true, and a null intent gives false.
     */
    private boolean isBack() {
        if (spmUri == null) {
            return false;
        }
        Intent intent = ((Activity) getActivity()).getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (spmUri != null && !spmUri.equals(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Intent intent = ((Activity) getActivity()).getIntent();
        if (intent != null) {
            // The URI is written only while the field is null, so the first pause wins and later
            // pauses never overwrite it.
            if (spmUri == null) {
                spmUri = intent.getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The toolbar is released before the superclass teardown runs; it stays null if
        // initAppBarDefault was never called.
        if (toolbar != null) {
            toolbar.onDestroy();
        }
        super.onDestroy();
        LLog.i(TAG, "onDestroy");
    }

    @Override
    public void onNavigationClick(View view) {
        if (toolbarDefaultListener != null) {
            toolbarDefaultListener.onNavigationClick(view);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        getActivity();
        int itemId = item.getItemId();
        if (null != toolbarDefaultListener) {
            // Search, cart and any other item all return the listener's result for the same item.
            if (itemId == com.zalnotra.android.widgets.R.id.laz_ui_item_search) {//点击了 搜索
                return toolbarDefaultListener.onMenuItemClick(item);
            } else if (itemId == com.zalnotra.android.widgets.R.id.laz_ui_item_cart) {//点击了 购物车
                getSpmUrlForCart();
                return toolbarDefaultListener.onMenuItemClick(item);
            } else {
                return toolbarDefaultListener.onMenuItemClick(item);
            }
        }
        return false;
    }

    private String getSpmUrlForCart() {
        String h5SpmCnt = getSpmAB();
        return h5SpmCnt + ".searchbar.2";
    }

    private String getSpmUrlForSearch() {
        String h5SpmCnt = getSpmAB();
        return h5SpmCnt + ".searchbar.1";
    }

    /**
     * Example: h5SpmCnt "p.q.r" gives "p.q"; a value with no dot falls through, giving SPMA + "."
     * + the current page name, or SPMA + ".unknown" when there is no page name. Callers add
     * ".searchbar.1" or ".searchbar.2".
     */
    private String getSpmAB() {
        //h5页面带spmcnt或spma-spmb的跳转
        if (!TextUtils.isEmpty(h5SpmCnt)) {

            // split takes a regular expression, so the dot is escaped to match a literal dot.
            String[] spmArray = h5SpmCnt.split("\\.");
            if (spmArray.length > 1) {
                String spmAB = spmArray[0] + "." + spmArray[1];

                return spmAB;
            }
        }
        //原生页面拿当前PageName作为spmB位
        UTPageHitHelper inst = UTPageHitHelper.getInstance();
        if (inst != null) {
            String curPageName = inst.getCurrentPageName();
            if (!TextUtils.isEmpty(curPageName)) {
                return SPMA + "." + curPageName;
            }
        }

        return SPMA + ".unknown";
    }

    public void setSpmUri(Uri spmUri) {
        this.spmUri = spmUri;
    }

    public Uri getSpmUri() {
        return spmUri;
    }

    public void setH5SpmCnt(String h5SpmCnt) {
        this.h5SpmCnt = h5SpmCnt;
    }

    public void initAppBarDefault(LazToolbar toolbar) {
        initAppBarDefault(toolbar, LazToolbar.DEFAULT_MENU_RES);
    }

    /**
     * Each call replaces the stored toolbar and listener. The fragment registers itself as the
     * toolbar's action callback, so clicks reach the new LazToolbarDefaultListener.
     */
    public void initAppBarDefault(LazToolbar toolbar, int menuResId) {
        this.toolbar = toolbar;
        toolbarDefaultListener = new LazToolbarDefaultListener(getContext());
        toolbar.initToolbar(this, menuResId);
    }

    @Override
    public void onViewClick(View view) {
        if (toolbarDefaultListener != null) {
            toolbarDefaultListener.onViewClick(view);
        }
    }
}
