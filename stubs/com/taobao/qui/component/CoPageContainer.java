// Stand-in for the qui UI kit (outside code): a page with a title bar on top of its content.
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.qui.component.titlebar.CoTitleBar;

public class CoPageContainer extends LinearLayout {
    private final CoTitleBar mTitleBar;

    public CoPageContainer(Context context) {
        this(context, null);
    }

    public CoPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new CoTitleBar(context);
        addView(mTitleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
    }

    public CoTitleBar getTitleBar() {
        return mTitleBar;
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }
}
