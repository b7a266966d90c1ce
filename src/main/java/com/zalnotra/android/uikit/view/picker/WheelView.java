/*
 * Draws up to five rows centred on currentItem, with two lines framing the middle row, and turns
 * vertical drags into whole-row steps through setCurrentItem, which wraps or clamps the index. The
 * listener is told once per gesture, on finger up or cancel, with the item current at that moment.
 * setAdapter resets the wheel to the first item.
 */
package com.zalnotra.android.uikit.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of items: the current item in the middle row with its neighbours above and below.
 * Dragging moves the wheel a row at a time; when the drag ends the listener hears the item the
 * wheel stopped on. A cyclic wheel wraps around at its ends.
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    /**
     * Cyclic by default. setCyclic does not invalidate, so a change shows only at the next redraw.
     */
    private boolean cyclic = true;
    private int currentItem;
    private float lastY;
    /**
     * Drag distance in pixels not yet turned into whole rows; a positive value means the finger
     * moved up.
     */
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count > 0) {
            // A cyclic wheel wraps: with 7 items, -1 becomes ((-1 % 7) + 7) % 7 = 6 and 9 becomes
            // 2. Otherwise -1 clamps to 0 and 9 to 6. The call is ignored when there are no items.
            currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
            invalidate();
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float rowHeight() {
        // With 16dp text at density 2, that is 32px × 2.2 = 70.4px per row.
        return textPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests five rows, 352px in that example, unless the parent fixes the height.
        int height = resolveSize(Math.round(rowHeight() * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float row = rowHeight();
        float middle = getHeight() / 2f;
        // VISIBLE_ROWS / 2 is 2 in integer division, so offsets run from -2 to 2.
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // A non-cyclic wheel leaves the rows past its ends blank.
                continue;
            }
            Object item = adapter.getItem(index);
            textPaint.setColor(adapter.getItemTextColor(item));
            // The alpha is set after the colour because setColor replaces the alpha; neighbouring
            // rows are drawn at 110 out of 255.
            textPaint.setAlpha(offset == 0 ? 255 : 110);
            canvas.drawText(String.valueOf(item), getWidth() / 2f, middle + offset * row - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, linePaint);
        canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes dragged grow, which moves the wheel to later items.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // The cast truncates toward zero. With 70.4px rows, 150px gives 2 rows and keeps
                // 9.2px; -100px gives -1 row and keeps -29.6px for the next move.
                int rows = (int) (dragged / rowHeight());
                if (rows != 0) {
                    dragged -= rows * rowHeight();
                    setCurrentItem(currentItem + rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
