/*
 * A two-column result row: it inflates a layout with a title and a value for each of a left and a
 * right side, keeps those four text views, and offers one setter for each so a caller can fill the
 * row after construction.
 */
package com.global.seller.center.home.widgets.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.home.R;

public class DashboardResultItemView extends LinearLayout {
    public TextView tvLeftTitle;
    public TextView tvRightTitle;
    public TextView tvLeftValue;
    public TextView tvRightValue;
    public Context mContext;
    /**
     * The shorter constructors chain to the three-argument one, so initView runs exactly once
     * whichever constructor is used.
     */
    public DashboardResultItemView(Context context) {
        this(context, null);
    }

    public DashboardResultItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardResultItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }
    private void initView() {
        // Inflating with attachToRoot true adds the layout's children to this view and returns
        // this view itself, so the lookups below search the newly added children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dashboard_result_item,this,true);
        tvLeftTitle = view.findViewById(R.id.tv_left_title);
        tvLeftValue = view.findViewById(R.id.tv_left_value);
        tvRightTitle = view.findViewById(R.id.tv_right_title);
        tvRightValue = view.findViewById(R.id.tv_right_value);
    }

    public void setLeftTitle(String title){
        tvLeftTitle.setText(title);
    }
    public void setLeftValue(String value){
        tvLeftValue.setText(value);
    }
    public void setRightTitle(String title){
        tvRightTitle.setText(title);
    }
    public void setRightValue(String value){
        tvRightValue.setText(value);
    }
}
