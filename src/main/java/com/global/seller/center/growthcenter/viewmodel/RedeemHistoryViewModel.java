/*
 * Configures the redeem history page for the shared base. It names the page, its own error section
 * that stops loading and its own empty section that can hide the list, and the shared request
 * name, with empty strings for the bottom content key and layout name.
 */
package com.global.seller.center.growthcenter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

public class RedeemHistoryViewModel extends GrowthBaseViewModel {
    public RedeemHistoryViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public String getPageKey() {
        return "redeem_history_with_tab_page_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getErrorStateKey() {
        return "redeem_history_error_sec_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getEmptyStateKey() {
        return "redeem_history_empty_sec_lazada_seller_SellerGrowthCenter";
    }

    @Override
    public String getApiName() {
        return "mtop.global.merchant.platform.growth.challenge.query";
    }

    @Override
    public String getBottomContentKey() {
        return "";
    }

    @Override
    public String getLayoutName() {
        return "";
    }
}
