/*
 * Pairs the campaign widget's callbacks: the presenter receives a parsed list or an error, and the
 * view shows the list and learns when loading ends.
 */
package com.global.seller.center.home.widgets.campaign;

import java.util.List;

public interface CampaignContract {

    interface View {

        void showView(List<CampaignEntity> entityList);

        void onNetworkTaskFinished();
    }

    interface Presenter {

        /**
         * The list can be null when the response carried no parseable data.
         */
        void onResponseSuccess(List<CampaignEntity> entityList);

        void onResponseError();
    }
}
