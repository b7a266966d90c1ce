/*
 * An abstract FrameLayout base for views built from a typed list. Subclasses fill themselves
 * through initData and switch between an edit state, an empty state and a display state through
 * setStatus. The construction context is kept in mContext.
 */
package com.sc.lazada.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public abstract class BaseView<T> extends FrameLayout {

    public Context mContext;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs, -1);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public abstract void initData(List<T> data);

    public abstract void setStatus(STATUS status);

    public enum STATUS {
        EDIT_MODE,
        SHOW_NO_CONTENT_MODE,
        SHOW_MODE,
    }
}
