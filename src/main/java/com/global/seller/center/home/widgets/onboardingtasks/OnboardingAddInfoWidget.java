package com.global.seller.center.home.widgets.onboardingtasks;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "onboarding_add_info": the shop details a new seller still has to add.
 */
public class OnboardingAddInfoWidget extends HomeCardWidget {

    /**
     * Adds nothing to HomeCardWidget but its type, "onboarding_add_info", under which it
     * registers.
     */
    public OnboardingAddInfoWidget(Context context, WidgetClickListener clickListener) {
        super(context, "onboarding_add_info", clickListener);
    }
}
