// Stand-in for the maker's UI kit title bar (com.taobao.qui, outside code): a bar with a back
// button, a centred title, a bottom divider, one left action and a row of right actions (TitleBarAction).
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CoTitleBar extends FrameLayout {

    public final LinearLayout leftContainer;
    public final LinearLayout rightContainer;
    public final TextView titleView;
    public final ImageView backView;
    public final View divider;
    public final List<TitleBarAction> actions = new ArrayList<>();

    public CoTitleBar(Context context) {
        this(context, null);
    }

    public CoTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int height = dp(48);
        leftContainer = new LinearLayout(context);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        backView.setImageResource(com.sc.lazada.R.drawable.co_title_bar_back);
        backView.setVisibility(GONE);
        leftContainer.addView(backView, new LinearLayout.LayoutParams(height, height));
        addView(leftContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.BOTTOM));

        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    /** The title gets no more than the width between the side actions (cut with an ellipsis). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int room = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                - leftContainer.getMeasuredWidth() - rightContainer.getMeasuredWidth());
        if (titleView.getMeasuredWidth() > room) {
            titleView.measure(MeasureSpec.makeMeasureSpec(room, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(titleView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /** The title stays centred unless that puts it under a side action; then it sits next to that action. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = titleView.getMeasuredWidth();
        int start = Math.max(leftContainer.getRight(), Math.min(titleView.getLeft(), rightContainer.getLeft() - width));
        titleView.layout(start, titleView.getTop(), start + width, titleView.getBottom());
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setBackActionListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
        backView.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /** The bar has one left action (e.g. back or close): a new one takes the place of the one before. */
    public void addLeftAction(TitleBarAction action) {
        for (TitleBarAction old : new ArrayList<>(actions)) {
            if (old != action && old.getView() != null && old.getView().getParent() == leftContainer) {
                removeAction(old);
            }
        }
        addAction(leftContainer, action);
    }

    public void addRightAction(TitleBarAction action) {
        addAction(rightContainer, action);
    }

    public void removeAction(TitleBarAction action) {
        if (action == null || !actions.remove(action)) {
            return;
        }
        View view = action.getView(getContext());
        leftContainer.removeView(view);
        rightContainer.removeView(view);
    }

    public boolean contains(TitleBarAction action) {
        return actions.contains(action);
    }

    public void showAction(TitleBarAction action) {
        if (contains(action)) {
            action.getView(getContext()).setVisibility(VISIBLE);
        }
    }

    public void hideAction(TitleBarAction action) {
        if (contains(action)) {
            action.getView(getContext()).setVisibility(GONE);
        }
    }

    private void addAction(LinearLayout container, TitleBarAction action) {
        if (action == null || actions.contains(action)) {
            return;
        }
        actions.add(action);
        container.addView(action.getView(getContext()),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
