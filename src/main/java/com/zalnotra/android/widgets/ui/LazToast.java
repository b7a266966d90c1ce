package com.zalnotra.android.widgets.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast; a duration is a Toast length or milliseconds (more than 2000 shows long).
 */
public class LazToast {

    private final Toast toast;

    private LazToast(Toast toast) {
        this.toast = toast;
    }

    public static LazToast makeText(Context context, CharSequence text, int duration) {
        return new LazToast(Toast.makeText(context, text, length(duration)));
    }

    public static LazToast makeText(Context context, int textRes, int duration) {
        return makeText(context, context.getText(textRes), duration);
    }

    private static int length(int duration) {
        return duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
