package com.sc.lazada.addproduct.view.variation.dialog;

import android.content.Context;

/**
 * The picker dialog base under this name (see com.sc.lazada.addproduct.BaseSelectDialog).
 */
public abstract class BaseSelectDialog extends com.sc.lazada.addproduct.BaseSelectDialog<Object> {

    /**
     * Adds nothing beyond fixing the base's type parameter to Object.
     */
    public BaseSelectDialog(Context context) {
        super(context);
    }
}
