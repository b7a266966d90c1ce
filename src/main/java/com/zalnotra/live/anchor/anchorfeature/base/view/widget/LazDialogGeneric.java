/*
 * Wraps an AndroidX AlertDialog.Builder. The static newInstance overloads resolve string ids,
 * parse optional HTML content, and set the title, message, icon and up to two buttons, adding a
 * button only for a non-empty label. The builder is kept on the instance so the setters can still
 * change cancelability and listeners before show. show creates the AlertDialog only for a
 * non-finishing Activity context with no dialog already showing. It then applies typefaces and
 * sizes to the message, title and button views, and can hold the positive button disabled for a
 * delay. show and dismiss both swallow any Throwable.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.zalnotra.android.uiutils.FontStyle;
import com.zalnotra.live.anchor.R;

/**
 * Feature: 通用Dialog封装，具体可参考 CommonDialogFragment
 *
 */
public class LazDialogGeneric {

    /**
     * Milliseconds the positive button stays disabled when isDelayClick is set.
     */
    private static final long DELAY_TIME = 1500L;
    public final static int HIDE = 0;
    /**
     * Style codes handed to FontStyle.getCurrentTypeface by initFonts.
     */
    public final static int STYLE_NORMAL = 0;
    public final static int STYLE_ITALIC = 1;
    public final static int STYLE_SEMI_BOLD = 2;
    
    /**
     * Kept in a field rather than on the builder, and attached to each dialog that show creates.
     */
    private DialogInterface.OnShowListener mOnShowListener;

    /**
     * Set by show and cleared by a dismiss that actually closes the dialog; public, so callers can
     * reach the dialog directly.
     */
    public AlertDialog alertDialog = null;
    /**
     * Read by show, so it must be set before showing for the positive button to start disabled.
     */
    public boolean isDelayClick = false;
    protected Context ctx;
    /**
     * Created by newInstance; the setters do nothing when an instance has no builder.
     */
    protected AlertDialog.Builder builder;

    /**
     * Used in place of a null label, so setOnClickListener never hands the builder a null label.
     */
    private static final CharSequence EMPTY_STR = "";

    /**
     * The message and labels are kept after construction for getContent and the setOnClickListener
     * overloads.
     */
    private CharSequence content;
    private CharSequence yesLabel;
    private CharSequence noLabel;

    /**
     * When true, show replaces the window background with a transparent drawable; only subclasses
     * or same-package code can set it.
     */
    protected boolean transparentBackground = false;

    @Nullable
    private static String getString(@NonNull Context context, @StringRes int id) {
        // A resource id of 0 means none and yields null, so a 0 label id produces no button.
        if (id == 0) {
            return null;
        }
        return context.getString(id);
    }

    private void initFont(AlertDialog dialog, @IdRes int id, int style, @DimenRes int fontSize) {
        TextView textView = dialog.findViewById(id);
        // Views absent from the shown dialog are skipped.
        if (textView != null) {
            textView.setTypeface(FontStyle.getCurrentTypeface(textView.getContext(), style));
            // getDimension returns pixels, hence COMPLEX_UNIT_PX; the size is resolved through
            // ctx, while the typeface uses the view's own context.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(fontSize));
        }
    }

    /**
     * Must run after show, because the AlertDialog's content views and buttons exist only once it
     * is shown.
     */
    private void initFonts(AlertDialog dialog) {
        initFont(dialog, android.R.id.message, STYLE_NORMAL, R.dimen.laz_ui_adapt_14dp);
        initFont(dialog, androidx.appcompat.R.id.alertTitle, STYLE_SEMI_BOLD, R.dimen.laz_ui_adapt_18dp);
        initFont(dialog, android.R.id.button1, STYLE_SEMI_BOLD, R.dimen.laz_ui_adapt_14dp);
        initFont(dialog, android.R.id.button2, STYLE_SEMI_BOLD, R.dimen.laz_ui_adapt_14dp);
    }

    public static LazDialogGeneric newInstance(@NonNull Context ctx,
                                               @StringRes int titleId,
                                               @StringRes int msgId,
                                               @StringRes int noMsgId,
                                               @StringRes int yesMsgId,
                                               @Nullable DialogInterface.OnClickListener listener) {

        // Each id goes through getString, so passing 0 for noMsgId gives a dialog with no negative
        // button.
        return newInstance(ctx, getString(ctx, titleId), getString(ctx, msgId),
                getString(ctx, noMsgId), getString(ctx, yesMsgId), listener);
    }

    public static LazDialogGeneric newInstance(@NonNull Context ctx,
                                               @Nullable CharSequence title,
                                               @Nullable CharSequence msg,
                                               @Nullable CharSequence noMsg,
                                               @Nullable CharSequence yesMsg,
                                               @Nullable DialogInterface.OnClickListener listener) {
        // A theme of 0 lets AlertDialog.Builder resolve the default alert dialog theme from the
        // context.
        return newInstance(ctx, title, msg, noMsg, yesMsg, listener, 0);
    }

    public static LazDialogGeneric newInstance(@NonNull Context ctx,
                                               @Nullable CharSequence title,
                                               @Nullable CharSequence msg,
                                               @Nullable CharSequence noMsg,
                                               @Nullable CharSequence yesMsg,
                                               @Nullable DialogInterface.OnClickListener listener,
                                               int themeResId) {
        // An icon id of 0 fails the iconId > 0 check, so no icon is set.
        return newInstance(ctx, title, msg, 0, noMsg, yesMsg, listener, themeResId);
    }

    public static LazDialogGeneric newInstance(@NonNull Context ctx,
                                               @Nullable CharSequence title,
                                               @Nullable CharSequence msg,
                                               @DrawableRes int iconId,
                                               @Nullable CharSequence noMsg,
                                               @Nullable CharSequence yesMsg,
                                               @Nullable DialogInterface.OnClickListener listener,
                                               int themeResId) {

        LazDialogGeneric simpleDialog = new LazDialogGeneric();
        simpleDialog.ctx = ctx;

        simpleDialog.builder = new AlertDialog.Builder(ctx, themeResId);
        simpleDialog.builder.setTitle(title);
        simpleDialog.builder.setMessage(msg);
        if (iconId > 0) {
            simpleDialog.builder.setIcon(iconId);
        }
        simpleDialog.content = msg;
        // Null labels become empty here so that later listener setters can reuse them.
        simpleDialog.yesLabel = yesMsg == null ? EMPTY_STR : yesMsg;
        simpleDialog.noLabel = noMsg == null ? EMPTY_STR : noMsg;

        // One listener serves both buttons; its which argument, BUTTON_POSITIVE or
        // BUTTON_NEGATIVE, tells them apart.
        if (!TextUtils.isEmpty(yesMsg)) {
            simpleDialog.builder.setPositiveButton(yesMsg, listener);
        }

        if (!TextUtils.isEmpty(noMsg)) {
            simpleDialog.builder.setNegativeButton(noMsg, listener);
        }

        return simpleDialog;
    }

    public static LazDialogGeneric newInstance(@NonNull Context ctx,
                                               @Nullable CharSequence title,
                                               @Nullable CharSequence msg,
                                               @DrawableRes int iconId,
                                               @Nullable CharSequence noMsg,
                                               @Nullable CharSequence yesMsg,
                                               @Nullable DialogInterface.OnClickListener listener) {
        // Passes theme 0, so the context's default dialog theme applies.
        return newInstance(ctx, title, msg, iconId, noMsg, yesMsg, listener, 0);
    }

    public static LazDialogGeneric newInstanceWithHtmlContent(@NonNull Context ctx,
                                                              @StringRes int titleId,
                                                              @StringRes int contentId,
                                                              @StringRes int noMsgId,
                                                              @StringRes int yesMsgId,
                                                              @Nullable DialogInterface.OnClickListener listener) {
        return newInstanceWithHtmlContent(ctx,
                getString(ctx, titleId),
                getString(ctx, contentId),
                getString(ctx, noMsgId),
                getString(ctx, yesMsgId),
                listener
        );
    }

    public static LazDialogGeneric newInstanceWithHtmlContent(@NonNull Context ctx,
                                                              @Nullable CharSequence title,
                                                              @Nullable String content,
                                                              @Nullable CharSequence noMsg,
                                                              @Nullable CharSequence yesMsg,
                                                              @Nullable DialogInterface.OnClickListener listener) {
        // The markup is parsed into a Spanned before it becomes the message; null content stays
        // null.
        return LazDialogGeneric.newInstance(ctx,
                title,
                content == null ? null : Html.fromHtml(content),
                noMsg,
                yesMsg,
                listener
        );
    }

    /**
     * Acts only when the Activity is not finishing and the dialog is showing; otherwise
     * alertDialog keeps its reference. Any Throwable is swallowed, including a ClassCastException
     * from getActivity.
     */
    public void dismiss() {
        try {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }
        } catch (Throwable e) {

        }
    }

    public Activity getActivity() {
        // A plain cast that throws ClassCastException when the instance was built with a
        // non-Activity context.
        return (Activity) ctx;
    }

    /**
     * Returns the message as it was passed, which is the parsed Spanned for the HTML factories.
     */
    public CharSequence getContent() {
        return content;
    }

    /**
     * The dialog is showing or not.
     *
     * @return True if it's showing or false otherwise.
     */
    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * The dialog is showing or not.
     *
     * @return True if it's showing or false otherwise.
     * @deprecated Use {@link #isShowing()} instead.
     */
    @Deprecated
    public boolean isVisible() {
        return isShowing();
    }

    /**
     * Acts only while the dialog is showing, since buttons exist only then. The replaced View
     * listener bypasses the builder's listener and the automatic dismiss, so it must close the
     * dialog itself if needed.
     */
    public void overrideNoListener(View.OnClickListener listener) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(listener);
        }
    }

    public void overrideYesListener(View.OnClickListener listener) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);
        }
    }

    /**
     * Changes only the builder, so it affects dialogs created by later show calls.
     */
    public void setCancelable(boolean isClose) {
        if (builder != null) {
            builder.setCancelable(isClose);
        }
    }

    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener onCancelListener) {
        if (builder == null) return;
        builder.setOnCancelListener(onCancelListener);
    }

    /**
     * set on dialog click listener
     */
    public void setOnClickListener(@Nullable DialogInterface.OnClickListener listener) {
        // Gives both buttons the same listener under the labels captured in newInstance; it takes
        // effect on the next show.
        if (builder == null) return;
        builder.setNegativeButton(noLabel, listener).setPositiveButton(yesLabel, listener);
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener,
                                   DialogInterface.OnClickListener listener2) {
        if (builder == null) return;

        // Each button is rebound only when it has a label and a non-null listener, so a null
        // listener keeps the earlier one.
        if (!TextUtils.isEmpty(noLabel) && listener != null) {
            builder.setNegativeButton(noLabel, listener);
        }

        if (!TextUtils.isEmpty(yesLabel) && listener2 != null) {
            builder.setPositiveButton(yesLabel, listener2);
        }
    }

    /**
     * set OnDismissListener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (builder != null) {
            builder.setOnDismissListener(listener);
        }
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        if (builder == null) return;
        // Stored and attached in show rather than set on the builder; the builder check only
        // refuses instances without one.
        mOnShowListener = listener;
    }
    public void show() {

        try {
            // A finishing Activity or a non-Activity context skips showing silently.
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {

                // Calling again while the dialog is showing does nothing; after a dismiss, a fresh
                // dialog is built from the builder, picking up setter changes.
                if (alertDialog == null || !alertDialog.isShowing()) {
                    alertDialog = builder.create();

                    if (transparentBackground) {
                        // Colour 0 is fully transparent.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }

                    // 添加监听
                    alertDialog.setOnShowListener(mOnShowListener);
                    alertDialog.show();
                    // Fonts are applied after show because the dialog's views are created then.
                    initFonts(alertDialog);

                    if (isDelayClick) {
                        // With isDelayClick true, the positive button is disabled right after show
                        // and enabled again 1500 ms later on the main thread.
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // the dialog may have been dismissed in the meantime
                                if (alertDialog != null) {
                                    // Reads the field when the delay ends, so if a newer show
                                    // replaced the dialog, that dialog's button is the one
                                    // enabled.
                                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                                }
                            }
                        }, DELAY_TIME);
                    }
                }
            }
        } catch (Throwable e) {

        }
    }

}
