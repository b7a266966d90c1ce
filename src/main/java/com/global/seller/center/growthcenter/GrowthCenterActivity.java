/*
 * Sets up the growth centre screen: onCreate binds the header views, puts a challenge fragment and
 * a rewards fragment into a ViewPager at positions 0 and 1, and keeps the selected state of the
 * two tab labels in step with the current page. It also watches each tab fragment's view model,
 * and when data arrives for the page on screen it asks that fragment to load its growth data,
 * which reaches the header through updateHeaderView.
 */
package com.global.seller.center.growthcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.growthcenter.adapters.GCViewPagerAdatper;
import com.global.seller.center.growthcenter.adapters.LevelBannerAdapter;
import com.global.seller.center.growthcenter.beans.GrowthCenterBean;
import com.global.seller.center.dx.viewmodel.DXBasicViewModel;
import com.global.seller.center.growthcenter.fragments.DXChallengeFragment;
import com.global.seller.center.growthcenter.fragments.DXGrowthBaseFragment;
import com.global.seller.center.growthcenter.fragments.DXRewardsFragment;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;

import java.util.ArrayList;

/**
 * Seller growth centre: a header with the seller's coins and levels, over two tabs, challenges and
 * rewards. The tabs fill the header through updateHeaderView once their data is in.
 */
public class GrowthCenterActivity extends AbsBaseActivity {

    public TextView coinsText;
    public TextView coinsRecordText;
    public TextView redeemText;
    public RecyclerView levelList;
    public ViewPager viewPager;
    public TextView challengeTab;
    public TextView rewardsTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_center);
        findViewById(R.id.growth_back).setOnClickListener(v -> finish());
        coinsText = findViewById(R.id.tv_coins);
        coinsRecordText = findViewById(R.id.tv_coins_record);
        redeemText = findViewById(R.id.tv_redeem);
        levelList = findViewById(R.id.rv_levels);
        // The levels scroll sideways in a single row.
        levelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        challengeTab = findViewById(R.id.tab_challenge);
        rewardsTab = findViewById(R.id.tab_rewards);
        viewPager = findViewById(R.id.vp_growth);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // This order fixes the page positions that the tab clicks and selectTab use: 0 is
        // challenges and 1 is rewards.
        fragments.add(DXChallengeFragment.newInstance(new JSONObject()));
        fragments.add(DXRewardsFragment.newInstance(new JSONObject()));
        viewPager.setAdapter(new GCViewPagerAdatper(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // A tab builds the header when it becomes visible; the first tab is shown before its data is
        // in, so a tab's data arriving while it is shown builds it too.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // The cast assumes that every fragment attached directly to this manager is a
                // DXGrowthBaseFragment; the false argument keeps nested child fragments out of
                // these callbacks.
                DXGrowthBaseFragment<?> tab = (DXGrowthBaseFragment<?>) f;
                // Observing with the fragment's view lifecycle owner ends the observation when
                // that view is destroyed, and a view created later registers a fresh observer.
                tab.viewModel.getEventLiveData().observe(tab.getViewLifecycleOwner(), event -> {
                    // The two pages have different classes, so comparing the current page's class
                    // with this tab's class tells whether the event came from the page on screen;
                    // events of any other kind are ignored.
                    if (event.first == DXBasicViewModel.EVENT_DATA && fragments.get(viewPager.getCurrentItem()).getClass() == tab.getClass()) {
                        tab.loadGrowthData();
                    }
                });
            }
        }, false);
        challengeTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        rewardsTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        // Called directly because onPageSelected does not fire for the page a ViewPager starts on.
        selectTab(0);
    }

    private void selectTab(int position) {
        challengeTab.setSelected(position == 0);
        rewardsTab.setSelected(position == 1);
    }

    public void updateHeaderView(GrowthCenterBean bean) {
        // A null bean leaves the header as it was.
        if (bean == null) {
            return;
        }
        coinsText.setText(bean.coinsCount);
        bindLink(coinsRecordText, bean.coinsRecordUrl);
        bindLink(redeemText, bean.redeemUrl);
        // A new adapter is set each time, so the level row always shows the latest bean's levels.
        levelList.setAdapter(new LevelBannerAdapter(this, bean.levels));
    }

    private void bindLink(TextView view, String url) {
        // A link with no url is hidden, which also leaves its click listener unreachable;
        // otherwise a tap opens the url through the navigator service.
        view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(v -> ServiceManager.getInstance().getService(INavigatorService.class).navigate(this, url));
    }
}
