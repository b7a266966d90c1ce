/*
 * Declares the business-opportunity home card. Its single constructor passes the card's type
 * string and the click listener to HomeCardWidget, which supplies all remaining behaviour.
 */
package com.global.seller.center.home.widgets.opportunitycenter;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_opportunity_center_card": business opportunities.
 */
public class OpportunityCenterWidget extends HomeCardWidget {

    public OpportunityCenterWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_opportunity_center_card", clickListener);
    }
}
