package app.common.base.lib.ui.tips;

import android.content.Context;
import android.widget.Toast;

/**
 * Short tips shown to the user.
 */
public class TipsUtils {

    public static void showTips(Context context, int resId) {
        // Shown briefly as a toast; resId must name a string resource.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
