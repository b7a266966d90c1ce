/*
 * Pairs a view that renders notification lists with a presenter that receives fetched lists.
 */
package com.global.seller.center.home.widgets.notification;

import java.util.List;

public interface INotificationContract {

    interface IView {
        void updateView(List<NotificationEntity> notifications);
    }

    interface IPresenter {
        void onGetData(List<NotificationEntity> entities);
    }
}
