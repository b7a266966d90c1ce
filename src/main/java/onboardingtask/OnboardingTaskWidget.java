/*
 * A home card that passes its fixed card name and the caller's click listener to HomeCardWidget
 * and adds nothing of its own.
 */
package onboardingtask;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "home_onboarding_task_card": onboarding tasks of a new seller.
 */
public class OnboardingTaskWidget extends HomeCardWidget {

    public OnboardingTaskWidget(Context context, WidgetClickListener clickListener) {
        super(context, "home_onboarding_task_card", clickListener);
    }
}
