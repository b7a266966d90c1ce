/*
 * Every public method is a thin alias that picks a text or a string resource and a duration and
 * calls one of two toast methods. The resource version resolves the string and passes it on to the
 * text version, which chooses the thread. Only showLong and showLongToast use LENGTH_LONG; every
 * other name shows the same short toast.
 */
package com.global.seller.center.globalui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the app's toasts: a text, or a string resource with optional format arguments, on the
 * main thread. Every toast helper name of the app (ToastUtils, ToastHelper, Toaster) extends it.
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so runnables posted here run on the UI thread
     * whichever thread calls toast.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected static void toast(final Context context, final CharSequence text, final int duration) {
        // A null context or null text shows nothing and throws nothing.
        if (context == null || text == null) {
            return;
        }
        // The application context keeps the toast from holding the caller's Activity; when it is
        // null, the given context is used instead.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, duration).show();
            }
        };
        // On the main thread the toast is made at once; from any other thread it is posted,
        // because a Toast must be made on a thread with a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }

    protected static void toast(Context context, int resId, Object[] formatArgs, int duration) {
        if (context == null) {
            return;
        }
        // A null or empty argument array uses the plain string, so show(context, resId) with no
        // arguments never runs formatting; a resource holding "%d items" with the argument 3 gives
        // "3 items".
        toast(context, formatArgs == null || formatArgs.length == 0
                ? context.getString(resId) : context.getString(resId, formatArgs), duration);
    }

    public static void show(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void show(Context context, int resId, Object... formatArgs) { toast(context, resId, formatArgs, Toast.LENGTH_SHORT); }
    public static void show(Context context, CharSequence text, boolean success) { toast(context, text, Toast.LENGTH_SHORT); }

    public static void showToast(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showToast(Context context, int resId, Object... formatArgs) { toast(context, resId, formatArgs, Toast.LENGTH_SHORT); }

    public static void showMessage(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showNotice(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showText(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showShort(Context context, int resId) { toast(context, resId, null, Toast.LENGTH_SHORT); }
    public static void showRes(Context context, int resId) { toast(context, resId, null, Toast.LENGTH_SHORT); }
    public static void showToastRes(Context context, int resId) { toast(context, resId, null, Toast.LENGTH_SHORT); }
    public static void showToastById(Context context, int resId) { toast(context, resId, null, Toast.LENGTH_SHORT); }
    public static void showFormattedMessage(Context context, int resId, Object... formatArgs) { toast(context, resId, formatArgs, Toast.LENGTH_SHORT); }

    public static void showLong(Context context, int resId) { toast(context, resId, null, Toast.LENGTH_LONG); }
    public static void showLongToast(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_LONG); }

    public static void showSuccess(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showSuccess(Context context, int resId) { toast(context, resId, null, Toast.LENGTH_SHORT); }
    public static void showSuccessToast(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showError(Context context, int resId) { toast(context, resId, null, Toast.LENGTH_SHORT); }
    public static void showErrorToast(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showFailToast(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
}
