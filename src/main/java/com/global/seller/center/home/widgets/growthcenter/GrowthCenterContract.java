/*
 * Pairs a view that renders a GrowthBean and is told when loading ends with a presenter that
 * receives fetched challenge data.
 */
package com.global.seller.center.home.widgets.growthcenter;

import com.global.seller.center.home.growthcenter.bean.GrowthBean;

public interface GrowthCenterContract {

    interface View {

        void updateView(GrowthBean growthBean);

        void onNetworkTaskFinished();
    }


    interface Presenter {

        void onGetChallengeData(GrowthBean growthBean);
    }
}
