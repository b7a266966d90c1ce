/*
 * Challenge page fragment built on the DX growth base and backed by ChallengeViewModel. It
 * registers on the default EventBus from onCreate to onDestroy. A RedeemEvent of type 1 switches
 * the series: it passes the tab's seriesId to the view model, shows the refresh spinner and
 * reloads. When the base builds header data, this fragment forwards it to a hosting
 * GrowthCenterActivity.
 */
package com.global.seller.center.growthcenter.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.dx.viewmodel.SimpleObserver;
import com.global.seller.center.growthcenter.GrowthCenterActivity;
import com.global.seller.center.growthcenter.beans.GrowthCenterBean;
import com.global.seller.center.growthcenter.beans.SeriesTab;
import com.global.seller.center.growthcenter.viewmodel.ChallengeViewModel;

import event.RedeemEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DXChallengeFragment extends DXGrowthBaseFragment<ChallengeViewModel> {

    /**
     * The JSON is stored in the bundle under "args" so getFragmentArgs can read it back later.
     */
    public static DXChallengeFragment newInstance(JSONObject jsonObject) {
        DXChallengeFragment parkActivityFragment = new DXChallengeFragment();
        parkActivityFragment.putArguments(jsonObject);
        return parkActivityFragment;
    }

    @Override
    public Class<ChallengeViewModel> getViewModelClass() {
        return ChallengeViewModel.class;
    }

    @Override
    public SimpleObserver createObserver() {
        return super.createObserver();
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus keeps no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedeemEvent event) {
        // Only type 1 belongs to this page. Type 2 is handled by DXRewardsFragment.
        if (event.getType() != 1) {
            return;
        }
        selectSeries(event.seriesTab);
    }

    @Override
    public void onGrowthDataLoaded(GrowthCenterBean growthCenterBean) {
        // The header lives in the activity, so it is updated only when the host is a
        // GrowthCenterActivity. A null activity fails this check.
        if (getActivity() instanceof GrowthCenterActivity) {
            ((GrowthCenterActivity) getActivity()).updateHeaderView(growthCenterBean);
        }
    }

    /**
     * A null tab does nothing. Otherwise it passes {"seriesId": id} to updateRequestParams, turns
     * on the spinner and reloads. viewModel and refreshLayout must already be set up by the base
     * fragment.
     */
    public final void selectSeries(SeriesTab seriesTab) {
        if (seriesTab == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("seriesId", seriesTab.seriesId);
        viewModel.updateRequestParams(jsonObject);
        refreshLayout.setRefreshing(true);
        viewModel.loadData();
    }
}
