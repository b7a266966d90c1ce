package com.taobao.windmill.api.basic.utils.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading box of the modal bridge: a spinning circle with an optional text under it, on a dark
 * rounded box.
 */
public class TBCircularProgress extends LinearLayout {
    private final TextView textView;

    public TBCircularProgress(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.argb(0xCC, 0x22, 0x22, 0x22));
        box.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        setBackground(box);
        addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void setProgressText(String text) {
        textView.setText(text);
    }
}
