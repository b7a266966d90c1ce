/*
 * Declares the older seller-university home card, a HomeCardWidget subclass whose only code
 * forwards its type string and click listener to the parent constructor.
 */
package com.global.seller.center.home.widgets.university;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "lazada_university_card": seller university courses.
 */
public class UniversityWidget extends HomeCardWidget {

    public UniversityWidget(Context context, WidgetClickListener clickListener) {
        super(context, "lazada_university_card", clickListener);
    }
}
