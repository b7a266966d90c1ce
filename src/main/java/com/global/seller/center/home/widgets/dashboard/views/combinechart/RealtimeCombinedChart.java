/*
 * Draws a combined chart on top of BarLineChartBase. drawData first lets the base draw, then
 * paints bars and lines in drawOrder using its own pixel mapping, and finally draws the marker.
 * Touches and highlightValue both go through lineEntryAt, which finds the line entry whose x is
 * nearest, so highlighting only ever targets line data. The highlight and its entry are kept in
 * two fields that drawLines and drawMarker read for the indicator and the marker position.
 */
package com.global.seller.center.home.widgets.dashboard.views.combinechart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * The realtime dashboard chart: hourly bars with the accumulated line over them, drawn in the set
 * order. A tap (or a drag, when enabled) highlights the line entry nearest to it, tells the
 * selection listener and shows the marker above it, padded by the mark view padding.
 */
public class RealtimeCombinedChart extends BarLineChartBase<CombinedData> {

    public enum DrawOrder {
        BAR, LINE
    }

    private static final String TAG = "RealtimeCombinedChart";

    /**
     * The default order draws bars first, so the line lies over them. setDrawOrder ignores null or
     * empty arrays.
     */
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    private boolean drawBarShadow;
    private boolean highlightFullBarEnabled;
    private boolean doubleTapToZoomEnabled = true;
    private boolean logEnabled;
    /**
     * The marker is raised by this many pixels above the highlighted point.
     */
    private float markViewPadding;
    private Description description;
    /**
     * highlight is kept only while highlightEntry is non-null, and both are set together in
     * highlightValue.
     */
    private Highlight highlight;
    private Entry highlightEntry;

    public RealtimeCombinedChart(Context context) {
        super(context);
    }

    public RealtimeCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealtimeCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            drawOrder = order;
        }
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setMarkViewPadding(float padding) {
        markViewPadding = padding;
    }

    /** A null description draws none. */
    public void setDescription(Description description) {
        this.description = description;
        if (description == null) {
            getDescription().setEnabled(false);
        }
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /** Highlights the line entry at the highlight's x (null clears it), telling the listener if asked. */
    public void highlightValue(Highlight high, boolean callListener) {
        // The entry comes from the line data, not from the highlight's own y or data set, so any
        // highlight snaps to the nearest line x. With no line data, the highlight is cleared.
        Entry entry = high == null ? null : lineEntryAt(high.getX());
        highlight = entry == null ? null : high;
        highlightEntry = entry;
        // A cleared highlight reports onNothingSelected; a found one reports the entry together
        // with the given highlight.
        if (callListener && mSelectionListener != null) {
            if (entry == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(entry, high);
            }
        }
        if (logEnabled) {
            Log.d(TAG, "highlight " + (entry == null ? "none" : entry.getX() + "," + entry.getY()));
        }
        invalidate();
    }

    /**
     * Scans every entry of every line set, and only a strictly closer entry replaces the current
     * best. For example, with entries at x 0, 1 and 2, both x = 1.4 and x = 1.5 pick 1.
     */
    private Entry lineEntryAt(float x) {
        LineData lineData = getLineData();
        if (lineData == null) {
            return null;
        }
        Entry best = null;
        for (LineDataSet set : lineData.getDataSets()) {
            for (Entry e : set.getValues()) {
                if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) {
                    best = e;
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getEntryCount() == 0 || !mHighlightPerTapEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Down and up always highlight, and moves highlight only when dragging is enabled. Other
        // actions fall through to the base.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || (action == MotionEvent.ACTION_MOVE && mDragEnabled)) {
            float[] range = xRange();
            // Maps the touch's pixel x linearly onto the range: with range 0..23 on a 480 px view,
            // 240 px gives 0 + 0.5 * 23 = 11.5. Math.max guards against a zero width before
            // layout.
            float x = range[0] + event.getX() / Math.max(1, getWidth()) * (range[1] - range[0]);
            Entry entry = lineEntryAt(x);
            // Touching the same entry again is skipped, so a drag within one entry does not call
            // the listener repeatedly. The touch is consumed either way.
            if (entry != null && entry != highlightEntry) {
                highlightValue(new Highlight(entry.getX(), entry.getY(), 0), true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private float yMax() {
        float axisMax = mAxisLeft.getAxisMaximum();
        // A positive left-axis maximum wins; otherwise the data's maximum is used, but at least 1,
        // so an all-zero chart never divides by zero.
        return axisMax > 0 ? axisMax : Math.max(mData.getYMax(), 1);
    }

    private float pixelY(float y) {
        // Flips y so that 0 sits at the bottom: with yMax 100 and height 200, y = 25 maps to 200 -
        // 0.25 * 200 = 150.
        return getHeight() - y / yMax() * getHeight();
    }

    @Override
    protected void drawData(Canvas canvas) {
        super.drawData(canvas);
        float[] range = xRange();
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR && getBarData() != null) {
                drawBars(canvas, range);
            } else if (order == DrawOrder.LINE && getLineData() != null) {
                drawLines(canvas, range);
            }
        }
        // The marker needs markers enabled, a marker set and a live highlight entry.
        if (highlightEntry != null && mDrawMarkers && mMarker != null) {
            drawMarker(canvas, range);
        }
    }

    private void drawBars(Canvas canvas, float[] range) {
        BarData barData = getBarData();
        // Half a bar in pixels is barWidth over the number of x slots (span + 1), times the width,
        // halved. For example, 0.5 / 24 * 480 / 2 = 5 px.
        float half = barData.getBarWidth() / (range[1] - range[0] + 1) * getWidth() / 2f;
        for (BarDataSet set : barData.getDataSets()) {
            int i = 0;
            for (BarEntry e : set.getValues()) {
                float x = toPixelX(e.getX(), range);
                // The shadow fills the full height behind the bar in a fixed translucent black.
                if (drawBarShadow) {
                    mPaint.setColor(0x22000000);
                    canvas.drawRect(x - half, 0, x + half, getHeight(), mPaint);
                }
                // The colour is picked from the set's colours by entry index.
                mPaint.setColor(set.getColor(i++));
                // Each bar runs from the value's pixel y down to the pixel y of 0.
                canvas.drawRect(x - half, pixelY(e.getY()), x + half, pixelY(0), mPaint);
            }
        }
    }

    private void drawLines(Canvas canvas, float[] range) {
        for (LineDataSet set : getLineData().getDataSets()) {
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            Entry prev = null;
            for (Entry e : set.getValues()) {
                // Consecutive entries are joined in list order, not sorted by x.
                if (prev != null) {
                    canvas.drawLine(toPixelX(prev.getX(), range), pixelY(prev.getY()), toPixelX(e.getX(), range), pixelY(e.getY()), mPaint);
                }
                prev = e;
            }
            // The vertical indicator is drawn only in the set that holds the highlighted entry,
            // running from the point down to the bottom edge.
            if (highlightEntry != null && set.getValues().contains(highlightEntry) && set.isVerticalHighlightIndicatorEnabled()) {
                mPaint.setStrokeWidth(set.getHighlightLineWidth());
                float x = toPixelX(highlightEntry.getX(), range);
                canvas.drawLine(x, pixelY(highlightEntry.getY()), x, getHeight(), mPaint);
            }
        }
    }

    private void drawMarker(Canvas canvas, float[] range) {
        mMarker.refreshContent(highlightEntry, highlight);
        View marker = mMarker;
        // The marker is measured unconstrained and laid out at its natural size before every draw,
        // after refreshContent has set its content.
        marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        MPPointF offset = mMarker.getOffset();
        int save = canvas.save();
        // The marker sits at the point plus its own offset, lifted by markViewPadding.
        canvas.translate(toPixelX(highlightEntry.getX(), range) + offset.x,
                pixelY(highlightEntry.getY()) + offset.y - markViewPadding);
        marker.draw(canvas);
        // Restoring the canvas removes the translation, so later drawing is unaffected.
        canvas.restoreToCount(save);
    }
}
