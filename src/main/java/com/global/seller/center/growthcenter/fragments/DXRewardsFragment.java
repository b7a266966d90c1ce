/*
 * Rewards page fragment built on the DX growth base and backed by RewardViewModel. From onCreate
 * to onDestroy it listens on the default EventBus. When a RedeemEvent of type 2 arrives on the
 * main thread, it reloads its view model. Like the challenge page, it forwards the header data
 * built by the base to a hosting GrowthCenterActivity.
 */
package com.global.seller.center.growthcenter.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.dx.viewmodel.SimpleObserver;
import com.global.seller.center.growthcenter.GrowthCenterActivity;
import com.global.seller.center.growthcenter.beans.GrowthCenterBean;
import com.global.seller.center.growthcenter.viewmodel.RewardViewModel;

import event.RedeemEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DXRewardsFragment extends DXGrowthBaseFragment<RewardViewModel> {

    /**
     * The JSON is packed under "args" by putArguments and read back through getFragmentArgs.
     */
    public static DXRewardsFragment newInstance(JSONObject jsonObject) {
        DXRewardsFragment parkActivityFragment = new DXRewardsFragment();
        parkActivityFragment.putArguments(jsonObject);
        return parkActivityFragment;
    }

    @Override
    public Class<RewardViewModel> getViewModelClass() {
        return RewardViewModel.class;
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
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RedeemEvent event) {
        // Only type 2 applies here. Type 1 drives series selection in DXChallengeFragment.
        if (event.getType() != 2) {
            return;
        }
        // Unlike the challenge page, no request parameters are changed before reloading.
        viewModel.reload();
    }


    @Override
    public void onGrowthDataLoaded(GrowthCenterBean growthCenterBean) {
        // Updates the header only when the host is a GrowthCenterActivity.
        if (getActivity() instanceof GrowthCenterActivity) {
            ((GrowthCenterActivity) getActivity()).updateHeaderView(growthCenterBean);
        }
    }
}
