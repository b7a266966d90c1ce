package com.global.seller.center.home.widgets.voucher;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_promotion_card": promotions and vouchers; the page reloads it on local event 37.
 */
public class PromotionWidget extends HomeCardWidget {

    /**
     * Adds nothing to HomeCardWidget but its type, "home_promotion_card"; reloading is left to the
     * page.
     */
    public PromotionWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_promotion_card", clickListener);
    }
}
