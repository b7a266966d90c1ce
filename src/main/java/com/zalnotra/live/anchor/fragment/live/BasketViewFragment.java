/*
 * A bottom-sheet dialog that puts the product page and the promotion page in a ViewPager with
 * tabs. The host hands in the presenter through setPresenter, and the pages reach it through
 * getParentFragment because they are children of this dialog's child fragment manager. Tab labels
 * include counts once setCountInfos supplies them, and -1 stands for no count yet. Selecting a
 * page updates the analytics tracker's next-page properties, and the presenter's state rides along
 * with the dialog's saved instance state.
 */
package com.zalnotra.live.anchor.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.base.view.MVPBaseLoadingFragment;
import com.zalnotra.live.anchor.presenter.live.AnchorBasketPresenter;
import com.zalnotra.live.anchor.view.widget.FixHeightBottomSheetDialogFragment;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.ut.mini.UTAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasketViewFragment extends FixHeightBottomSheetDialogFragment {

    /**
     * Used as the fragment tag in show().
     */
    public final static String TAG = BasketViewFragment.class.getName();

    public PagerAdapter adapter;
    public TabLayout tabLayout;
    public AnchorBasketPresenter basketPresenter;
    /**
     * Both counts start at -1, which makes the tabs show their plain titles until setCountInfos
     * gives real numbers.
     */
    public int totalProductCount = -1;
    public int totalPromotionCount = -1;

    public abstract static class BasketPageFragment extends MVPBaseLoadingFragment {
        public abstract String getTitle();

        // The presenter is shared through the parent basket dialog.
        public AnchorBasketPresenter getPresenter() {
            // The lookup returns null when the parent is missing or is not a BasketViewFragment,
            // and every caller checks for that.
            Fragment fragment = getParentFragment();
            if (fragment != null && fragment instanceof BasketViewFragment) {
                return ((BasketViewFragment) fragment).basketPresenter;
            }
            return null;
        }

        @Override
        public boolean isAddLoadingView() {
            return true;
        }
    }

    public static class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages are created once with the adapter; position 0 is the product page and position 1
         * the promotion page, which the tab naming relies on.
         */
        public List<? extends BasketPageFragment> fragments = Arrays.asList(
                new BasketProductPageFragment(),
                new BasketPromotionPageFragment()
        );
        /**
         * getPageTitle returns these, but the visible tab text is written into each tab's custom
         * view by setProductTabName and setPromotionTabName.
         */
        public String[] titles = {
                "Product",
                "Promotion"
        };

        public PagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    public void show(FragmentManager fm) {
        this.show(fm, TAG);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it applies to the dialog built afterwards.
        setStyle(STYLE_NORMAL, R.style.LiveBasketViewBottomSheetDialogTheme);
        // State is restored only when setPresenter was called before onCreate.
        if (basketPresenter != null) {
            basketPresenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basket_view, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clearing these lets setCountInfos and refreshProductUI see by their null checks that the
        // view is gone and skip their work.
        adapter = null;
        tabLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The presenter writes its state into the same bundle before the base class saves the
        // dialog's own state.
        if (basketPresenter != null) {
            basketPresenter.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // The child fragment manager makes the pages children of this dialog, which is what
        // BasketPageFragment.getPresenter relies on.
        adapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(
                    int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> property = new HashMap<String, String>();
                // Position 0 is the product page and any other position the voucher page, matching
                // the order of the pager adapter's list.
                property.put("spm-url", position == 0 ? LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_room.selector.product" : LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_room.selector.voucher");
                UTAnalytics.getInstance().getDefaultTracker().
                        updateNextPageProperties(property);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // Every tab gets its custom view first, because setting the tab names below reads the text
        // view inside that custom view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.view_live_basket_tablayout);
        }

        setProductTabName();
        setPromotionTabName();
    }

    /**
     * Counts are stored even when the dialog is not showing; onViewCreated applies them when the
     * view is built later.
     */
    public void setCountInfos(int productCount, int promotionCount) {
        totalProductCount = productCount;
        totalPromotionCount = promotionCount;

        if (!isVisible() || tabLayout == null) {
            return;
        }
        setProductTabName();
        setPromotionTabName();
    }

    private void setProductTabName() {
        TabLayout.Tab tab1 = tabLayout.getTabAt(0);
        TextView textView1 = tab1.getCustomView().findViewById(R.id.textView);
        // A count of 12 is formatted into the with-count string; -1 falls back to the plain
        // product title.
        String tabProductName = totalProductCount != -1 ?
                getString(R.string.live_anchor_basket_title_product_with_count, totalProductCount) : getString(R.string.live_anchor_basket_title_product);
        textView1.setText(tabProductName);
    }

    private void setPromotionTabName() {
        // Tab 1 is the promotion tab, following the order set by the pager adapter.
        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
        TextView textView2 = tab2.getCustomView().findViewById(R.id.textView);
        String tabPromotionName = totalPromotionCount != -1 ?
                getString(R.string.live_anchor_basket_title_promotion_with_count, totalPromotionCount) : getString(R.string.live_anchor_basket_title_promotion);
        textView2.setText(tabPromotionName);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void refreshProductUI() {
        if (adapter != null) {
            // The page the pager shows is the one held by the child fragment manager, which may be
            // a restored instance rather than the one in the adapter's list.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                // Only product pages are refreshed; the promotion page is left as it is.
                if (fragment instanceof BasketProductPageFragment) {
                    ((BasketProductPageFragment) fragment).refreshUI();
                }
            }
        }
    }

    /**
     * It must be called before the pages look up the presenter, or their loads are skipped; it is
     * also the presenter that onCreate restores into.
     */
    public void setPresenter(AnchorBasketPresenter presenter) {
        this.basketPresenter = presenter;
    }
}
