/*
 * Draws the popup shown over a highlighted chart value, a rounded-rectangle label that shows the
 * value with two decimals. The constructor inflates the layout, finds its text view and sets a
 * default background. The setters let WXQAPChartBase restyle the background, text color and text
 * size, and getOffset places the popup centered above the touched point.
 */
package com.taobao.qianniu.qap.ui.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.TextView;

import lib.qap.core.base.QAPResources;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.Locale;

public class WXQAPChartMarkerView extends MarkerView {

    public TextView tvMarkerContent;

    public GradientDrawable backgroundDrawable;

    /**
     * setBackground exists only from API 16 (Jelly Bean), so older devices fall back to the
     * deprecated setter.
     */
    private void compactSetBackground(Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    public WXQAPChartMarkerView(Context context) {
        super(context, QAPResources.layout.qap_widget_chart_marker);
        tvMarkerContent = (TextView) findViewById(QAPResources.id.qap_tv_marker);
        // Padding and corner radius are given in raw pixels, not in density-scaled units.
        setPadding(10, 5, 10, 5);
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(15);
        backgroundDrawable.setColor(Color.argb(0xff, 0xff, 0x98, 0x00));
        compactSetBackground(backgroundDrawable);
    }

    @Override
    public MPPointF getOffset() {
        // Integer division halves the width, so a 121 by 40 marker gets offset (-60, -40), which
        // puts its bottom center on the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // Candle entries show their high value and all other entries their Y value; formatting
            // uses the device locale, so the decimal separator may be a comma.
            tvMarkerContent.setText(String.format(Locale.getDefault(), "%.2f", ce.getHigh()));
        } else {
            tvMarkerContent.setText(String.format(Locale.getDefault(), "%.2f", e.getY()));
        }
        // The base implementation then measures and lays out the view so its size fits the new
        // text.
        super.refreshContent(e, highlight);
    }

    public void setMarkerBackgroundColor(int color) {
        backgroundDrawable.setColor(color);
        compactSetBackground(backgroundDrawable);
    }

    public void setMarkerTextColor(int color) {
        tvMarkerContent.setTextColor(color);
    }

    public void setMarkerTextSize(float textSize) {
        tvMarkerContent.setTextSize(textSize);
    }
}
