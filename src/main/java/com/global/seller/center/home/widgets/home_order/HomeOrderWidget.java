package com.global.seller.center.home.widgets.home_order;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_order": the seller's order counts by status (to pack, to ship ...), each opening its order list.
 */
public class HomeOrderWidget extends HomeCardWidget {

    /**
     * Adds nothing to HomeCardWidget but its type, "home_order"; the card draws the counts.
     */
    public HomeOrderWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_order", clickListener);
    }
}
