/*
 * Wraps an AlertDialog.Builder to build, show and dismiss a dialog with a title, a message, an
 * optional icon and up to two buttons. The static newInstance overloads turn resource ids into
 * strings, where 0 becomes null, and pass everything to the eight-argument factory, which sets up
 * the builder and keeps the labels and message. The setters change the builder, so they only
 * affect a dialog that a later show() creates. show() creates the AlertDialog only for a
 * non-finishing Activity context and only when none is showing. overrideYesListener and
 * overrideNoListener act only on the dialog that is showing, so they must be called after show().
 */
package com.zalnotra.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * 定义了一个通用的Dialog
 */
public class LazDialogGeneric {
    public static final int HIDE = 0;
    /**
     * Stored in place of null labels, so the click-listener setters always have a label to use.
     */
    public static final CharSequence EMPTY_STR = "";
    /**
     * Resource id 0 gives null, which the factory treats as no text and, for labels, no button.
     */
    public static String getString(Context context, int res) {
        if (res == 0) {
            return null;
        }
        return context.getString(res);
    }

    public static LazDialogGeneric newInstance(Context context, CharSequence title, CharSequence message, int icon, CharSequence noText, CharSequence yesText,
                                               DialogInterface.OnClickListener clickListener) {
        return newInstance(context, title, message, icon, noText, yesText, clickListener, 0);
    }

    /**
     * A button is added only when its text is non-empty, and both buttons share clickListener,
     * which tells them apart by its which argument. With theme 0 the builder uses the context's
     * default dialog theme.
     */
    public static LazDialogGeneric newInstance(Context context, CharSequence title, CharSequence message, int icon, CharSequence noText, CharSequence yesText,
                                               DialogInterface.OnClickListener clickListener, int theme) {
        LazDialogGeneric dialog = new LazDialogGeneric();
        dialog.ctx = context;
        dialog.builder = new AlertDialog.Builder(context, theme);
        dialog.builder.setTitle(title);
        dialog.builder.setMessage(message);
        // Only a positive resource id is set as the icon; 0 means no icon.
        if (icon > 0) {
            dialog.builder.setIcon(icon);
        }
        // Keeps the message as passed, already parsed for the HTML factories, so getContent can
        // return it.
        dialog.content = message;
        dialog.yesLabel = yesText == null ? EMPTY_STR : yesText;
        dialog.noLabel = noText == null ? EMPTY_STR : noText;
        if (!TextUtils.isEmpty(yesText)) {
            dialog.builder.setPositiveButton(yesText, clickListener);
        }
        if (!TextUtils.isEmpty(noText)) {
            dialog.builder.setNegativeButton(noText, clickListener);
        }

        return dialog;
    }


    /**
     * Same as the icon overload with icon 0, so no icon is set.
     */
    public static LazDialogGeneric newInstance(Context context, CharSequence title, CharSequence message, CharSequence noText, CharSequence yesText,
                                               DialogInterface.OnClickListener clickListener) {
        return newInstance(context, title, message, 0, noText, yesText, clickListener, 0);
    }

    public static LazDialogGeneric newInstance(Context context, CharSequence title, CharSequence message, CharSequence noText, CharSequence yesText,
                                               DialogInterface.OnClickListener clickListener, int theme) {
        return newInstance(context, title, message, 0, noText, yesText, clickListener, theme);
    }

    public static LazDialogGeneric newInstance(Context context, int title_res, int message_res, int noText_res, int yesText_res, DialogInterface.OnClickListener clickListener) {
        return newInstance(context, getString(context, title_res), getString(context, message_res), getString(context, noText_res), getString(context, yesText_res), clickListener);
    }

    /**
     * The message is parsed as HTML before use. A null message from resource id 0 stays null, so
     * the dialog has no message.
     */
    public static LazDialogGeneric newInstanceWithHtmlContent(Context context, CharSequence title, String message, CharSequence noText, CharSequence yesText, DialogInterface.OnClickListener clickListener) {
        CharSequence msgHtml = message == null ? null : Html.fromHtml(message);
        return newInstance(context, title, msgHtml, noText, yesText, clickListener);
    }

    public static LazDialogGeneric newInstanceWithHtmlContent(Context context, int title_res, int message_res, int noText_res, int yesText_res, DialogInterface.OnClickListener clickListener) {
        return newInstanceWithHtmlContent(context, getString(context, title_res), getString(context, message_res), getString(context, noText_res), getString(context, yesText_res), clickListener);
    }


    /**
     * Milliseconds the positive button stays disabled after showing when isDelayClick is set.
     */
    public static final long DELAY_TIME = 1500;
    public Context ctx;
    public AlertDialog.Builder builder;

    /**
     * Non-null from show() until dismiss(); show() creates a new one whenever none is showing.
     */
    public AlertDialog alertDialog = null;
    public CharSequence noLabel;
    public CharSequence yesLabel;
    public CharSequence content;
    public boolean isDelayClick = false;

    /**
     * Does nothing unless ctx is a live Activity and a dialog is showing; any Throwable, including
     * one from the cast in getActivity, is swallowed.
     */
    public void dismiss() {
        try {
            if (getActivity() != null &&
                    !getActivity().isFinishing() &&
                    alertDialog != null &&
                    alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Casts ctx without a check, so it throws when ctx is not an Activity.
     */
    public Activity getActivity() {
        return (Activity) ctx;
    }

    public CharSequence getContent() {
        return content;
    }

    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * @deprecated 请使用 {@link #isShowing()} 方法代替
     */
    @Deprecated
    public boolean isVisible() {
        return isShowing();
    }

    /**
     * 复写取消按钮的事件
     *
     * @param noListener 监听者
     */
    public void overrideNoListener(View.OnClickListener noListener) {
        // Setting the Button's own View listener replaces the dialog's built-in handling, so the
        // button no longer dismisses the dialog or calls the DialogInterface listener on its own.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(noListener);
        }
    }

    /**
     * 复写确定按钮的事件
     *
     * @param yesListener 监听者
     */
    public void overrideYesListener(View.OnClickListener yesListener) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(yesListener);
        }
    }

    /**
     * Like the other builder setters, this only affects dialogs created by a later show().
     */
    public void setCancelable(boolean cancelable) {
        if (builder != null) {
            builder.setCancelable(cancelable);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (builder == null) {
            return;
        }
        builder.setOnCancelListener(listener);
    }

    /**
     * Unlike the factory, this sets both buttons even when a label is the empty EMPTY_STR.
     */
    public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
        if (builder == null) {
            return;
        }
        builder.setNegativeButton(noLabel, clickListener).setPositiveButton(yesLabel, clickListener);
    }

    public void setOnClickListener(DialogInterface.OnClickListener noListener, DialogInterface.OnClickListener yesListener) {
        if (builder == null) {
            return;
        }

        // Each button is set only when both its label and its listener are present; otherwise it
        // keeps its earlier listener.
        if (!TextUtils.isEmpty(noLabel) && noListener != null) {
            builder.setNegativeButton(noLabel, noListener);
        }

        if (!TextUtils.isEmpty(yesLabel) && yesListener != null) {
            builder.setPositiveButton(yesLabel, yesListener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (builder != null) {
            builder.setOnDismissListener(listener);
        }
    }

    public DialogInterface.OnShowListener mOnShowListener;

    /**
     * Stored rather than given to the builder; show() attaches it to each new AlertDialog. It is
     * ignored while builder is null.
     */
    public void setOnShowListener(DialogInterface.OnShowListener getFusionDialogListener) {
        if (builder == null) {
            return;
        }
        this.mOnShowListener = getFusionDialogListener;
    }

    /**
     * When true, show() makes the dialog window's background transparent.
     */
    public boolean transparentBackground = false;

    public void show() {
        try {
            // Nothing is shown for a non-Activity or finishing context, and a call while the
            // dialog is showing does nothing.
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                if (alertDialog == null || !alertDialog.isShowing()) {
                    // A new AlertDialog on each show, so builder changes made since the last show
                    // take effect.
                    alertDialog = builder.create();

                    if (transparentBackground) {
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                                Color.TRANSPARENT));
                    }
                    alertDialog.setOnShowListener(mOnShowListener);
                    alertDialog.show();

                    //initialize fonts
                    initFonts(alertDialog);

                    if (isDelayClick) {
                        // getButton returns the button only once the dialog has been shown, which
                        // is why this comes after show().
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Kept in a final local so the runnable enables this dialog's button even
                        // if alertDialog is later cleared or replaced; with DELAY_TIME 1500 the
                        // button becomes clickable 1.5 s after showing.
                        final AlertDialog shownDialog = alertDialog;
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                shownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            }
                        }, DELAY_TIME);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    private void initFonts(AlertDialog alertDialog) {

    }

    private void initFont(AlertDialog alertDialog, int dialogId, int titleId, int messageTextId) {

    }
}
