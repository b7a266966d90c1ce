/*
 * A chart marker for a highlighted entry: it inflates its own layout, places itself centred above
 * the touched point, and labels it with the entry's x value cut to its whole part and written as a
 * text of the form N:00. The chart owner can set the height of the divider through the last
 * method.
 */
package com.global.seller.center.home.widgets.dashboard.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.seller.center.home.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class TopMarkView extends MarkerView {
    public IAxisValueFormatter xAxisValueFormatter;
    public TextView tvContent;
    public TextView divideLine;

    public TopMarkView(Context context, IAxisValueFormatter xAxisLeftValueFormatter) {
        super(context, R.layout.layout_combinechart_markview);
        this.xAxisValueFormatter = xAxisLeftValueFormatter;
        tvContent = (TextView) findViewById(R.id.tvContent);
        divideLine = (TextView) findViewById(R.id.divide_line);
    }

    @Override
    public MPPointF getOffset() {
        // Moving left by half the width and up by the full height puts the marker's bottom centre
        // on the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Keeps the text up to and including the decimal point, appends 00 and turns the point
        // into a colon, e.g. x 14.75 gives 14.75, then 14., then 14.00, then 14:00.
        String str = e.getX() + "";
        String substring = str.substring(0, str.indexOf(".") + 1);
        substring += "00";
        substring = substring.replace(".", ":");
        tvContent.setText(substring);
        super.refreshContent(e, highlight);
    }

    public void setTopMarkViewdivideLineHight(int height) {
        if (divideLine != null) {
            ViewGroup.LayoutParams params = divideLine.getLayoutParams();
            params.height = height;
            divideLine.setLayoutParams(params);
        }
    }

}
