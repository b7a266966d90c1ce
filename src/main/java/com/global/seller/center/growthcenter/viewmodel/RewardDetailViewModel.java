/*
 * Configures the reward detail page with its page key, the shared request name and its own bottom
 * content key. It returns null error and empty keys, so the base class skips both its error check
 * and its empty-list check for this page; the layout name is empty.
 */
package com.global.seller.center.growthcenter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

public class RewardDetailViewModel extends GrowthBaseViewModel {
    public RewardDetailViewModel(@NonNull Application application) {
        super(application);
    }
    @Override
    public String getPageKey() {
        return "reward_detail_page_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getErrorStateKey() {
        return null;
    }

    @Override
    public String getEmptyStateKey() {
        return null;
    }

    @Override
    public String getApiName() {
        return "mtop.global.merchant.platform.growth.challenge.query";
    }

    @Override
    public String getBottomContentKey() {
        return "reward_detail_bottom_content";
    }

    @Override
    public String getLayoutName() {
        return "";
    }
}
