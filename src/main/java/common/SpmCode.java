package common;

import android.content.Context;
import android.widget.Toast;

/**
 * Tracking code of the return order detail page, and the result toast of order operations.
 */
public class SpmCode {
    public static final String RETURN_ORDER_DETAIL = "a2a4p.return_order_detail";

    public static void showToast(Context context, int resId, boolean success) {
        // A failure stays on screen longer than a success.
        Toast.makeText(context, resId, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
