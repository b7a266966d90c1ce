/*
 * Declares the sponsored-offers home card. Like the other HomeCardWidget subclasses here, it only
 * forwards its own type string and the click listener to the parent.
 */
package com.global.seller.center.home.widgets.sponsored;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_sponsored_card": sponsored-solutions offers.
 */
public class SponsoredWidget extends HomeCardWidget {

    public SponsoredWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_sponsored_card", clickListener);
    }
}
