/*
 * A Material TextInputLayout subclass used as the outer container of a text input; it adds no
 * behaviour, and init does nothing.
 */
package com.zalnotra.android.weex.ui.mdview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * 文本输入框，上层容器
 *
 */
public class WXLATextInputLayout extends TextInputLayout {
    public WXLATextInputLayout(Context context) {
        super(context);
    }

    public WXLATextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 此处可以设置输入框desc的显示策略，目前单纯的继承已经够用
     */
    public void init() {
    }
}
