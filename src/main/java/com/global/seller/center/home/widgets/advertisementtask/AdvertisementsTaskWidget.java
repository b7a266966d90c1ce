/*
 * Reuses HomeCardWidget's title, "more" link and item rows unchanged, only passing the widget name
 * "home_ads_task_card" to its constructor.
 */
package com.global.seller.center.home.widgets.advertisementtask;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_ads_task_card": advertising tasks.
 */
public class AdvertisementsTaskWidget extends HomeCardWidget {

    public AdvertisementsTaskWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_ads_task_card", clickListener);
    }
}
