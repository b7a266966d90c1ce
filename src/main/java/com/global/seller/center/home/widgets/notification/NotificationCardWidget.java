/*
 * Declares the notification home card: only a constructor giving HomeCardWidget this card's type
 * string and the click listener, with no behaviour added.
 */
package com.global.seller.center.home.widgets.notification;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_notification_card": latest notifications.
 */
public class NotificationCardWidget extends HomeCardWidget {

    public NotificationCardWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_notification_card", clickListener);
    }
}
