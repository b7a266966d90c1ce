/*
 * Builds a fixed 305 by 282 dp tip popup from a layout and shows it just below an anchor view, 35
 * dp from the left screen edge. The constructor sets it up and measures it. show() does nothing if
 * measuring left a zero size.
 */
package com.zalnotra.live.anchor.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zalnotra.live.utils.UIUtils;

import com.zalnotra.live.R;

public class LiveCreateQuestion1Pop extends PopupWindow {

    public Context mContext;
    public int popupWidth = 0;
    public int popupHeight = 0;

    public LiveCreateQuestion1Pop(Context context) {
        super(context);
        this.mContext = context;
        initView();

    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.lazada_live_create_pop_questoin1, null);
        this.setContentView(rootView);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        // Touchable but not focusable, so taps reach the popup while key input stays with the
        // window underneath.
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(UIUtils.dpToPx(mContext, 305));
        this.setHeight(UIUtils.dpToPx(mContext, 282));
        try {
            // Exact specs make the measured size equal the set size. The two fields stay 0 only if
            // measuring throws.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(UIUtils.dpToPx(mContext, 305), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(UIUtils.dpToPx(mContext, 282), View.MeasureSpec.EXACTLY));
            popupHeight = rootView.getMeasuredHeight();
            popupWidth = rootView.getMeasuredWidth();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void show(View anchorView) {
        if ((popupHeight == 0) || (popupWidth == 0)) {
            return;
        }
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);

        try {
            // x is measured from the left screen edge. y is the anchor's screen top plus its
            // height, for example 300 + 96 = 396 px, so the popup starts at the anchor's bottom
            // edge.
            showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, UIUtils.dpToPx(mContext, 35),
                           loc[1] + anchorView.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
