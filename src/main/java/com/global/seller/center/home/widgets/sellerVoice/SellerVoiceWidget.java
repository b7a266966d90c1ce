/*
 * Declares the seller-feedback home card as a bare HomeCardWidget subclass that only supplies its
 * type string and click listener to the parent constructor.
 */
package com.global.seller.center.home.widgets.sellerVoice;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_seller_voice": feedback topics for the seller.
 */
public class SellerVoiceWidget extends HomeCardWidget {

    public SellerVoiceWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_seller_voice", clickListener);
    }
}
