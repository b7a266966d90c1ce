package core.base.android.app.kit.common.ui;

/**
 * Screen measures under this name (see dimension.DimensionUtils).
 */
public class DimensionUtils extends dimension.DimensionUtils {

    /**
     * Gives the same result as dp2px, under another name.
     */
    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
