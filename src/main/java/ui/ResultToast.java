package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The result toast of a ready-to-ship step.
 */
public class ResultToast {
    public static void show(Context context, int resId, boolean success) {
        // A failure stays on screen longer than a success.
        Toast.makeText(context, resId, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
