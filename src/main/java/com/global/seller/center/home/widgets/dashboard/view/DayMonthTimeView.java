/*
 * Draws a row of date labels under a chart, one label per column. Each column's width is the view
 * width scaled by ChartConfig.COLUMN_WIDTH_RATIO. setData and setTextColor store their values and
 * request a redraw; onDraw then lays the labels out from the stored array and the shared paint.
 */
package com.global.seller.center.home.widgets.dashboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.global.seller.center.business.chart.common.config.ChartConfig;
import com.global.seller.center.home.R;

public class DayMonthTimeView extends View {

    /**
     * Null or empty draws nothing; an empty string entry is skipped but still takes up its column.
     */
    public String[] dates;

    public TextPaint textPaint = new TextPaint();

    public Rect textBounds = new Rect();

    public DayMonthTimeView(Context context) {
        super(context);
        initPaint();
    }

    public DayMonthTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DayMonthTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.d10));
        textPaint.setColor(getResources().getColor(R.color.qn_5e676e));
        textPaint.setAntiAlias(true);
    }

    // Each label is centered in its own column, starting at the second column; the last label is drawn fully opaque.
    @Override
    public void onDraw(Canvas canvas) {
        if (dates != null && dates.length != 0){
            int drawX = getLeft();
            int drawY = getTop();
            int perHeight = getHeight();
            // Every column is this wide, so the labels line up with chart columns of the same
            // ratio.
            int perWidth = (int) (getWidth() * ChartConfig.COLUMN_WIDTH_RATIO);
            int checkSize = dates.length;
            for (int i = 0; i < checkSize; i++) {
                String itemData = dates[i];
                if (!TextUtils.isEmpty(itemData)) {
                    float textWidthFloat = textPaint.measureText(itemData);
                    textPaint.getTextBounds(itemData, 0, itemData.length(), textBounds);
                    int textWidth = textBounds.width();
                    int textHeight = (int) (textPaint.descent() - textPaint.ascent());

                    // The ascent is negative, so subtracting it moves the baseline down. With a
                    // height of 40, a text height of 14 and an ascent of -11, the baseline is 13 +
                    // 11 = 24, which centers the glyphs vertically.
                    int offsetY = (int) ((perHeight - textHeight) / 2 - textPaint.ascent());

                    // With perWidth 50 and a 20 px wide label at i = 0, x = 50 + 15 = 65, so the
                    // first column stays blank.
                    int offsetX = (i + 1) * perWidth + (perWidth - textWidth)/2;
                    if (i == checkSize -1){
                        textPaint.setAlpha(255);
                    } else {
                        // 153 of 255 is about 60% opacity. The alpha is set again for every label
                        // because the paint is shared between draws.
                        textPaint.setAlpha(153);
                    }
                    canvas.drawText(itemData, offsetX, offsetY, textPaint);
                }
            }
        }
    }

    public void setData(String[] dates){
        this.dates = dates;
        invalidate();
    }

    public void setTextColor(int color){
        textPaint.setColor(color);
        invalidate();
    }

}
