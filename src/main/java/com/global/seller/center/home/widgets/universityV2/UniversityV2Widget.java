/*
 * Declares the newer seller-university home card. It differs from UniversityWidget only in the
 * type string it passes, with the click listener, to HomeCardWidget.
 */
package com.global.seller.center.home.widgets.universityV2;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_lazada_university_card": seller university courses, newer card.
 */
public class UniversityV2Widget extends HomeCardWidget {

    public UniversityV2Widget(Context context, WidgetClickListener clickListener) {
        super(context, "home_lazada_university_card", clickListener);
    }
}
