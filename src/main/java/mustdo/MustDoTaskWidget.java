package mustdo;

import android.content.Context;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.home.widgets.HomeCardWidget;

/**
 * Home card "must_do_task": the tasks a seller must do (to-do list).
 */
public class MustDoTaskWidget extends HomeCardWidget {

    public MustDoTaskWidget(Context context, WidgetClickListener clickListener) {
        // The card sets only its key; OnboardingTaskWidget is built the same way with its own key.
        super(context, "must_do_task", clickListener);
    }
}
