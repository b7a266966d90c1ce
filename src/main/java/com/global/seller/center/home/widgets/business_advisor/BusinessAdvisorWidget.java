/*
 * Binds the shared HomeCardWidget layout and item logic to the widget name
 * "home_business_advisor_card". The constructor fixes that name, and the class adds no behaviour
 * of its own.
 */
package com.global.seller.center.home.widgets.business_advisor;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_business_advisor_card" (also "home_business_advisor_mp3_card"): business-advisor figures.
 */
public class BusinessAdvisorWidget extends HomeCardWidget {

    public BusinessAdvisorWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_business_advisor_card", clickListener);
    }
}
