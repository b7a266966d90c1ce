// Stand-in for the qui UI kit (outside code): a page title bar (title text and back action).
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CoTitleBar extends FrameLayout {
    private final TextView mTitle;
    private final TextView mBack;

    public CoTitleBar(Context context) {
        this(context, null);
    }

    public CoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBack = new TextView(context);
        mBack.setText("<");
        mBack.setPadding(24, 0, 24, 0);
        mBack.setGravity(Gravity.CENTER);
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setBackActionListener(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }
}
