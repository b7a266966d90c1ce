// Stand-in for the maker's UI kit (outside code): a page with a title bar on top of its content and a thin
// page-load progress bar under the title bar (ids titlebar and progress_bar, as the kit's resources
// name them).
package com.taobao.qui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taobao.qui.component.titlebar.CoTitleBar;

public class CoPageContainer extends RelativeLayout {
    private final CoTitleBar mTitleBar;
    private final ProgressBar mProgressBar;

    public CoPageContainer(Context context) {
        this(context, null);
    }

    public CoPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTitleBar = new CoTitleBar(context);
        mTitleBar.setId(com.sc.lazada.R.id.titlebar);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        titleParams.addRule(ALIGN_PARENT_TOP);
        addView(mTitleBar, titleParams);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setId(com.sc.lazada.R.id.progress_bar);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        LayoutParams progressParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (2.5f * density));
        progressParams.addRule(BELOW, mTitleBar.getId());
        addView(mProgressBar, progressParams);
    }

    public CoTitleBar getTitleBar() {
        return mTitleBar;
    }

    /** The content goes below the title bar, under the progress bar. */
    public void setContentView(int layoutId) {
        int before = getChildCount();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        for (int i = before; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            if (params.getRule(BELOW) == 0 && params.getRule(ALIGN_PARENT_TOP) == 0) {
                params.addRule(BELOW, mTitleBar.getId());
            }
        }
        mProgressBar.bringToFront();
    }

    public void setProgressBarDrawable(Drawable drawable) {
        mProgressBar.setProgressDrawable(drawable);
    }

    /** Shown while a page loads (0-99), hidden when it is done or failed. */
    public void setProgress(int progress) {
        mProgressBar.setVisibility(progress >= 0 && progress < 100 ? View.VISIBLE : View.GONE);
        mProgressBar.setProgress(Math.max(progress, 0));
    }
}
