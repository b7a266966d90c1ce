package com.global.seller.center.home.widgets.banner;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;

/**
 * Home widget "round_corner_banner": the banner pager with rounded picture corners.
 */
public class RoundCornerBannerWidget extends BannerWidget {

    public RoundCornerBannerWidget(Context context, WidgetClickListener clickListener) {
        // true gives the adapter rounded picture corners; everything else is the plain banner
        // pager.
        super(context, "round_corner_banner", clickListener, true);
    }
}
