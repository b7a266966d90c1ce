/*
 * Defines the two roles of the dashboard flow: a presenter that receives parsed dashboard data,
 * and a view that renders it and learns when loading ends.
 */
package com.global.seller.center.home.ae_dashboard;

public interface AEDashboardContract {
    interface Presenter {
        /**
         * Called with null when the request fails, and with a filled bean otherwise.
         */
        void onGetDashboardData(CommonDashboardBean model);
    }

    interface View {
        void updateView(CommonDashboardBean model);

        void onNetworkTaskFinished();
    }
}
