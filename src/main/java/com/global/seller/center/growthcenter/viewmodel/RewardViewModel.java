/*
 * Configures the reward home page with its page key, the shared request name and the same bottom
 * coins section key the challenge page uses. Its error key lets the base class stop loading when
 * an error section is present. Its empty key hides the list when that section sets
 * isRecordListEmpty.
 */
package com.global.seller.center.growthcenter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

public class RewardViewModel extends GrowthBaseViewModel {

    public RewardViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public String getPageKey() {
        return "reward_hp_page_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getErrorStateKey() {
        return "rewar_list_error_sec_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getEmptyStateKey() {
        return "reward_list_empty_sec_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getApiName() {
        return "mtop.global.merchant.platform.growth.challenge.query";
    }

    @Override
    public String getBottomContentKey() {
        return "coins_sec_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getLayoutName() {
        return "";
    }
}
