/*
 * Declares the growth-centre home card, which adds nothing to HomeCardWidget beyond handing it its
 * fixed widget type and the page's click listener.
 */
package com.global.seller.center.home.widgets.growth_center;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_growth_center_card": growth-centre challenges.
 */
public class GrowthCenterWidget extends HomeCardWidget {

    public GrowthCenterWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_growth_center_card", clickListener);
    }
}
