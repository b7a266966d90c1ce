package com.sc.lazada.addproduct.view;

import android.content.Context;

import com.sc.lazada.addproduct.bean.PropertyMember;

/**
 * The dangerous-goods choice: one option of the property, chosen by its plain value.
 */
public class DangerousGoodsSelectDialog extends OptionSelectDialog {

    public DangerousGoodsSelectDialog(Context context, PropertyMember member) {
        // Uses OptionSelectDialog's single-choice list unchanged.
        super(context, member);
    }
}
