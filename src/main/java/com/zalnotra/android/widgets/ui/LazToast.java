/*
 * Builds a toast whose view is a padded TextView with white text on a translucent black rounded
 * background. The resource-id overload looks up the text and delegates to the other makeText.
 */
package com.zalnotra.android.widgets.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toast: white text on a dark rounded box; a duration is a Toast length or milliseconds (more than 2000 shows long).
 */
public class LazToast extends Toast {

    public LazToast(Context context) {
        super(context);
    }

    public static LazToast makeText(Context context, CharSequence text, int duration) {
        LazToast toast = new LazToast(context);
        TextView view = new TextView(context);
        // Uses 12 dp of horizontal padding, half that vertically and half that as the corner
        // radius. At density 2.0 this gives 24 px horizontally, 12 px vertically and a radius of
        // 12 px.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        view.setBackground(background);
        view.setText(text);
        toast.setView(view);
        // LENGTH_LONG or any value over 2000 shows long, and everything else shows short. For
        // example, 3000 gives long, while 1500 and 2000 give short.
        toast.setDuration(duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return toast;
    }

    public static LazToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
