/*
 * A view that fills its whole canvas with one colour, taking the alpha byte from the separate
 * alpha field.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class DashboardGridBg extends View {
    public int alpha = 0x55;
    public int color = 0xb200bfc6;



    public DashboardGridBg(Context context) {
        super(context);
    }


    @Override
    public void onDraw(Canvas canvas) {
        int saveCount = 0;
        // Keeps the RGB part of color and replaces its top byte, so 0xb200bfc6 with alpha 0x55
        // becomes 0x5500bfc6. Only alpha's low 8 bits survive the shift. A change to either field
        // appears only on the next onDraw.
        int colorWithUpdateAlpha = (color & 0x00FFFFFF)| (alpha <<24);
        saveCount = canvas.save();
        canvas.drawColor(colorWithUpdateAlpha);
        canvas.restoreToCount(saveCount);
    }

    public DashboardGridBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardGridBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
