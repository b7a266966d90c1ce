package t80;

import android.content.Context;
import android.widget.Toast;

/**
 * The result toast of a return order action.
 */
public class ResultToast {
    public static void showToast(Context context, int resId, boolean success) {
        // A failure stays on screen longer (LENGTH_LONG) than a success (LENGTH_SHORT).
        Toast.makeText(context, resId, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
