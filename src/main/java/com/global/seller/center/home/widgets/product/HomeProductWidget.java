/*
 * Declares the product home card. Apart from its type string and the page's click listener, both
 * handed to HomeCardWidget, it inherits everything unchanged.
 */
package com.global.seller.center.home.widgets.product;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_product": product counts and product tasks.
 */
public class HomeProductWidget extends HomeCardWidget {

    public HomeProductWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_product", clickListener);
    }
}
