package com.seller.mobile.app.middleware.common.util;

import android.text.InputType;
import android.widget.EditText;

/**
 * Sets up an amount field: a decimal number keyboard and a single line.
 */
public class EditTextHelper {

    public static void configure(EditText editText) {
        // Digits and a decimal point only; without the signed flag no minus sign can be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setSingleLine(true);
    }
}
