/*
 * Hosts three list fragments in a tabbed pager and turns the change reports they send through
 * IContracts into reloads. The fragments array is the shared state: the pager adapter writes into
 * it whatever instance the fragment manager returns, so later reloads reach the attached
 * fragments. currentFragment starts at the first tab and is then moved by setCurrentFragment. A
 * reload runs only on a fragment that already has a view.
 */
package com.global.seller.center.business.freeshipping.freeshipping;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.global.seller.center.business.freeshipping.freeshipping.fragment.ActiveFragment;
import com.global.seller.center.business.freeshipping.freeshipping.fragment.FreeShippingBaseFragment;
import com.global.seller.center.business.freeshipping.freeshipping.fragment.InActiveFragment;
import com.global.seller.center.business.freeshipping.freeshipping.fragment.TemplateFragment;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.google.android.material.tabs.TabLayout;
import com.sc.lazada.R;

import core.seller.app.base.business.freeshipping.model.FreeShippingOrder;

/**
 * The seller's free shipping campaigns in three tabs: active, inactive and templates. Rows report
 * their changes here: a toggled campaign moves between the active and inactive lists, an edited
 * one reloads the list it is in.
 */
public class FreeShippingActivity extends AbsBaseActivity implements IContracts {

    /**
     * The index order matters. It matches titles in onCreate and the slots updateActiveStatus
     * reloads: 0 is active, 1 is inactive and 2 is templates. The instantiateItem method may
     * replace these instances.
     */
    public final FreeShippingBaseFragment[] fragments = {new ActiveFragment(), new InActiveFragment(), new TemplateFragment()};
    public Fragment currentFragment;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_shipping);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.lazada_free_shipping_title));
        setupTitleBar();
        final int[] titles = {R.string.lazada_free_shipping_active, R.string.lazada_free_shipping_inactive,
                R.string.lazada_free_shipping_templates};
        // The fresh instances get their contracts here. Instances that the fragment manager hands
        // back get them again in instantiateItem.
        for (FreeShippingBaseFragment fragment : fragments) {
            fragment.setContracts(this);
        }
        viewPager = findViewById(R.id.free_shipping_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After the activity is recreated, super may return a fragment the manager kept
                // rather than fragments[position]. The array slot, and currentFragment if it
                // pointed at the old instance, are switched to the returned one so that reloads
                // reach the attached fragment.
                FreeShippingBaseFragment fragment = (FreeShippingBaseFragment) super.instantiateItem(container, position);
                if (currentFragment == fragments[position]) {
                    currentFragment = fragment;
                }
                fragments[position] = fragment;
                fragment.setContracts(FreeShippingActivity.this);
                // The fragment's adapter can still be null at this point. When it exists, its rows
                // report through this activity as well.
                if (fragment.adapter != null) {
                    fragment.adapter.setContracts(FreeShippingActivity.this);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // A limit equal to the tab count (3) keeps every page's view alive. As a result, reload
        // refreshes the hidden tabs too instead of skipping them for lack of a view.
        viewPager.setOffscreenPageLimit(fragments.length);
        ((TabLayout) findViewById(R.id.free_shipping_tabs)).setupWithViewPager(viewPager);
        // The first tab counts as current until a fragment reports otherwise through
        // setCurrentFragment.
        currentFragment = fragments[0];
    }

    /** Reloads a list whose view is there; one not shown yet loads when it is. */
    private static void reload(FreeShippingBaseFragment fragment) {
        if (fragment.getView() != null) {
            fragment.onRefresh();
        }
    }

    @Override
    public void updateAllFragment() {
        for (FreeShippingBaseFragment fragment : fragments) {
            reload(fragment);
        }
    }

    @Override
    public void updateCurrentFragment(FreeShippingOrder shippingOrder) {
        // currentFragment is typed as Fragment and can be set from outside, so it is checked
        // before the cast. The shipping order is not read; the whole current list reloads.
        if (currentFragment instanceof FreeShippingBaseFragment) {
            reload((FreeShippingBaseFragment) currentFragment);
        }
    }

    @Override
    public void updateActiveStatus(FreeShippingOrder shippingOrder) {
        // A toggle moves a campaign between the active list (0) and the inactive list (1), so both
        // reload. Templates (2) are left as they are.
        reload(fragments[0]);
        reload(fragments[1]);
    }

    @Override
    public void setCurrentFragment(Fragment current) {
        currentFragment = current;
    }
}
