package com.messaging.chat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A chat dialog that builds its content as soon as it is made, so its views can be bound before
 * it is shown.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        initContentView();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initContentView();
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContentView();
    }

    /**
     * Called from BaseDialog's constructors, so it runs before the subclass's field initializers
     * and constructor body.
     */
    public abstract void initContentView();
}
