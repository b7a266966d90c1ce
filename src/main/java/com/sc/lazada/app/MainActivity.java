/*
 * Decides at creation whether to show anything: without a signed-in user it starts the login route
 * built from EnvConfig's scheme and host and closes itself; otherwise it builds one equal-width
 * text tab per entry of TABS and opens the first. showTab ties the strip's selection to the
 * fragment shown in the container named by getContainerId.
 */
package com.sc.lazada.app;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.global.seller.center.home.HomeFragmentV2;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;
import com.sc.lazada.me.ui.FragmentMe;
import com.sc.lazada.news.NewsMainFragment;

/**
 * The main screen, route "/launcher/main": hosts the main tabs. Until a user is signed in it opens the login route.
 */
@Route(path = "/launcher/main")
public class MainActivity extends AbsBaseActivity {

    /** The main tabs, in order: their titles and fragments. */
    static final int[] TAB_TITLES = {R.string.main_tab_home, R.string.main_tab_news, R.string.main_tab_me};
    /**
     * TABS and TAB_TITLES are read with the same index, so both arrays must keep the same length
     * and order; the raw Class array needs the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    static final Class<? extends Fragment>[] TABS = new Class[]{HomeFragmentV2.class, NewsMainFragment.class, FragmentMe.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppContextHolder.isLogin()) {
            Dragon.navigation(this, NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost()).path("login")).start();
            // finish and return come before setContentView, so no layout or tabs are built when no
            // user is signed in.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ViewGroup tabs = findViewById(R.id.main_tabs);
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setOnClickListener(v -> showTab(index));
            // Width 0 with weight 1 gives each tab an equal share of the strip, a third each with
            // three tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (TABS.length > 0) {
            showTab(0);
        }
    }

    @Override
    public int getContainerId() {
        return R.id.main_container;
    }

    /** Shows a tab's fragment (registered under its class name), or refreshes it when it is already shown. */
    void showTab(int index) {
        // The fragment's full class name is its tag, FragmentMe's for the third tab, and the
        // fragment is registered under that tag on every call before it is shown.
        String tag = TABS[index].getName();
        registerFragment(tag, TABS[index]);
        showFragment(tag, null);
        ViewGroup tabs = findViewById(R.id.main_tabs);
        // Only the tapped tab ends up selected, matched by child position, which relies on the
        // strip's children following TABS order as onCreate added them.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
        }
    }
}
