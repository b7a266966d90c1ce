package statusbar;

import android.content.Context;
import android.content.res.Resources;

public class StatusBarUtils {

    /**
     * Height of the system status bar, from the framework dimension; 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
