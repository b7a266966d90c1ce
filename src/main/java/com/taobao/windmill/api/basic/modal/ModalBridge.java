/*
 * Exposes native modal UI to JavaScript: a full-screen loading popup, toasts, and alert, confirm
 * and prompt dialogs, each entered through a JSBridgeMethod that delegates to a private helper and
 * answers through the given JSInvokeContext. mPopupWindow and two delay flags coordinate
 * showLoading with hideLoading and onDestroy; mCallback carries the latest alert or confirm's
 * result channel to the dialog listeners; activeDialog tracks the open prompt. The toast is
 * static, so all instances share it under a lock on the class. onDestroy drops mCallback and tears
 * down whatever is still showing.
 */
package com.taobao.windmill.api.basic.modal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import common.windmill.runtime.support.thread.UiThreadRunner;
import common.windmill.runtime.support.utils.LocaleUtils;
import common.windmill.runtime.support.utils.DisplayUtils;

import com.taobao.windmill.api.basic.utils.loading.TBCircularProgress;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModalBridge extends JSBridge {

    public static String TAG = ModalBridge.class.getName();
    /**
     * Overwritten by each alert or confirm call; the alert and confirm listeners report through
     * whatever it holds when a button or Back is pressed, and onDestroy nulls it so later presses
     * send nothing.
     */
    public JSInvokeContext mCallback = null;
    /**
     * Replaced on every showLoading that passes the is-loading check; hideLoading and onDestroy
     * dismiss whichever instance is current.
     */
    public PopupWindow mPopupWindow;
    public FrameLayout mContainerView;
    public TBCircularProgress mTBCircularProgress;
    /**
     * These three strings name the system dimension resource looked up to offset the loading popup
     * below the status bar.
     */
    public static final String DIMEN = "dimen";
    public static final String ANDROID = "android";
    public static final String STATUS_BAR_HEIGHT = "status_bar_height";
    /**
     * Waiting is true from scheduling a delayed loading show until its runnable runs; hideLoading
     * or onDestroy set Hide in that window so the runnable skips showing and clears both.
     */
    public boolean mDelayShowWaiting = false;
    public boolean mDelayShowHide = false;
    public ConfirmKeyListener mConfirmOnKeyListener;
    /**
     * Evaluated once when the class loads, so the Chinese or English label follows the locale at
     * that moment, not later changes.
     */
    public static final String OK = LocaleUtils.isChineseLocale() ? "确定" : "OK";
    public static final String CANCEl = LocaleUtils.isChineseLocale() ? "取消" : "CANCEL";

    /**
     * Static, so one toast is shared across all bridge instances; every read and write happens on
     * the UI thread inside a lock on ModalBridge.class.
     */
    public static Toast toast = null;

    @Override
    public void onDestroy() {
        // Cleared first, on the calling thread, so an alert or confirm button pressed after this
        // point reports nothing.
        this.mCallback = null;
        UiThreadRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (ModalBridge.class) {
                    if (ModalBridge.this.activeDialog != null && ModalBridge.this.activeDialog.isShowing()) {
                        ModalBridge.this.activeDialog.dismiss();
                    }
                    // A delayed loading show still pending is cancelled by raising the hide flag
                    // rather than by removing the posted runnable.
                    if (mDelayShowWaiting) {
                        mDelayShowHide = true;
                    }
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            }
        });
    }

    @JSBridgeMethod
    public void showLoading(Map<String, Object> jsonObject, JSInvokeContext jsInvokeContext) {
        _showLoading(jsonObject, jsInvokeContext);
    }

    private void _showLoading(Map<String, Object> jsonObject, JSInvokeContext jsInvokeContext) {
        // Refuses a second loading view while one is on screen, answering failed and leaving the
        // existing popup as it is.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            jsInvokeContext.failed("Is loading");
            return;
        }
        mContainerView = new FrameLayout(jsInvokeContext.getContext());
        mTBCircularProgress = new TBCircularProgress(jsInvokeContext.getContext());

        String content = (String) jsonObject.get("content");
        if (content != null) {
            mTBCircularProgress.setProgressText(content);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(jsInvokeContext.getContext(), 99), DisplayUtils.dpToPx(jsInvokeContext.getContext(), 99));
        layoutParams.gravity = Gravity.CENTER;
        mContainerView.addView(mTBCircularProgress, layoutParams);

        // A transparent, focusable popup sized MATCH_PARENT in both directions covers the window;
        // attaching it in the decor is only available from API 22, hence the version check.
        mPopupWindow = new PopupWindow(jsInvokeContext.getContext());
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        if (Build.VERSION.SDK_INT >= 22) {
            mPopupWindow.setAttachedInDecor(true);
        }
        mPopupWindow.setContentView(mContainerView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setFocusable(true);
        // The status bar height is looked up by resource name; if the system does not define it
        // the id is 0 and the popup is placed at y = 0.
        int statusBar = 0;
        int resourceId = jsInvokeContext.getContext().getResources().
                getIdentifier(STATUS_BAR_HEIGHT, DIMEN, ANDROID);
        if (resourceId > 0) {
            statusBar = jsInvokeContext.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        // delay stays -1 unless the value is a String holding an integer: a numeric value fails
        // the cast, bad text fails parsing, and both are swallowed, so the popup is shown at once.
        int delay = -1;
        try {
            delay = Integer.parseInt((String) jsonObject.get("delay"));
        } catch (Exception e) {
            // ignore
        }
        final int statusBarHeight = statusBar;
        if (jsInvokeContext.getContext() instanceof Activity) {
            // Example: delay "500" sets the waiting flag and posts the show 500 ms later on the
            // calling thread's Looper; if hideLoading runs first, the runnable only resets both
            // flags.
            if (delay > 0) {
                mDelayShowWaiting = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelayShowHide) {
                            mDelayShowHide = false;
                            mDelayShowWaiting = false;
                            return;
                        }
                        // Shown at the top-left, pushed down by the status bar height; success is
                        // reported only once the popup is actually shown.
                        mPopupWindow.showAtLocation(((Activity) jsInvokeContext.getContext()).getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, statusBarHeight);
                        mDelayShowWaiting = false;
                        jsInvokeContext.success(new HashMap<>());
                    }
                }, delay);
            } else {
                mPopupWindow.showAtLocation(((Activity) jsInvokeContext.getContext()).getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, statusBar);
                jsInvokeContext.success(new HashMap<>());
            }
        }

    }

    @JSBridgeMethod
    public void hideLoading(Map<String, Object> jsonObject, JSInvokeContext jsInvokeContext) {
        _hideLoading(jsonObject, jsInvokeContext);
    }

    private void _hideLoading(Map<String, Object> jsonObject, JSInvokeContext jsInvokeContext) {
        // Only a visible popup counts: a call during a pending delay answers failed here, yet
        // still cancels the pending show through the flag below.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            jsInvokeContext.success(new HashMap<>());
        } else {
            jsInvokeContext.failed("The load view is not displayed");
        }
        if (mDelayShowWaiting) {
            mDelayShowHide = true;
        }
    }

    /**
     * Gate for toast and hideToast. Below API 22 it returns true unchecked; otherwise it calls
     * AppOpsManager.checkOpNoThrow by reflection for OP_POST_NOTIFICATION with the app's uid and
     * package, and only mode 0, MODE_ALLOWED, counts as enabled. Any failure, such as a missing
     * method or field, is swallowed and true is returned.
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened = true;

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                isOpened = true;
            } else {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class<?> appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (Integer) opPostNotificationValue.get(Integer.class);
                int i = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
                isOpened = i == 0;
            }
        } catch (Throwable e) {
            // ignore
        }
        return isOpened;
    }

    @JSBridgeMethod
    public void toast(Map<String, Object> jsonObject, JSInvokeContext jsInvokeContext) {
        _toast(jsInvokeContext,jsonObject);
    }

    private void _toast(final JSInvokeContext jsInvokeContext, Map<String, Object> jsonObject) {
        Map<String, Object> ret = new HashMap<String,Object>();
        // Without notification permission the call fails with a msg entry and nothing is shown.
        if (!isNotificationEnabled(jsInvokeContext.getContext())) {
            ret.put("msg", "no permission");
            jsInvokeContext.failed(ret);
            return;
        }
        String message = "";
        int duration = 0;
        if (jsonObject.size() != 0) {
            JSONObject jsonObj = new JSONObject(jsonObject);
            message = jsonObj.optString("message");
            duration = jsonObj.optInt("duration");
        }
        if (!TextUtils.isEmpty(message)) {
            final String msg = message;
            // Any duration above 3 becomes Toast.LENGTH_LONG, so 5 gives LENGTH_LONG; other values
            // pass through unchanged, and 0, the default, is Toast.LENGTH_SHORT.
            final int duraTime = duration > 3 ? Toast.LENGTH_LONG : duration;
            UiThreadRunner.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (ModalBridge.class) {
                        // A previous toast is cancelled before the new one is made, so rapid calls
                        // replace the shown toast.
                        if (toast != null) {
                            toast.cancel();
                            toast = null;
                        }
                        toast = Toast.makeText(jsInvokeContext.getContext(),msg,duraTime);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
        }
        jsInvokeContext.success(ret);
    }

    @JSBridgeMethod
    public void hideToast(Map<String, Object> jsonObject, JSInvokeContext jsInvokeContext) {
        _hideToast(jsInvokeContext,jsonObject);
    }

    /**
     * Subject to the same notification check as toast; otherwise it cancels the shared toast on
     * the UI thread and reports success immediately, even when no toast exists.
     */
    private void _hideToast(final JSInvokeContext jsInvokeContext, Map<String, Object> jsonObject) {
        Map<String, Object> ret = new HashMap<String,Object>();
        if (!isNotificationEnabled(jsInvokeContext.getContext())) {
            ret.put("msg", "no permission");
            jsInvokeContext.failed(ret);
            return;
        }
        UiThreadRunner.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (ModalBridge.class) {
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                }
            }
        });
        jsInvokeContext.success(ret);
    }

    private void _alert(final JSInvokeContext jsInvokeContext, Map<String, Object> jsonObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(jsInvokeContext.getContext());
        if (jsonObject.size() != 0) {
            JSONObject jsonObj = new JSONObject(jsonObject);
            builder.setTitle(jsonObj.optString("title", "提示"));
            builder.setMessage(jsonObj.optString("message"));
            String buttonText = jsonObj.optString("okTitle");
            // Button text precedence is confirmButtonText, then okTitle, then OK; for example
            // {okTitle: "Got it"} without confirmButtonText gives "Got it".
            builder.setPositiveButton(jsonObj.optString("confirmButtonText", TextUtils.isEmpty(buttonText) ? OK : buttonText), new PositiveClickListener());
            builder.setOnKeyListener(new CancelKeyListener());
        }
        mCallback = jsInvokeContext;
        // Errors from creating or showing the dialog are swallowed; outside-touch cancelling is
        // turned off so only the button or Back produces a result.
        try {
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Throwable e) {
            //ignore
        }

        Log.d(TAG, "alert: show");
    }

    /**
     * alert回调监听器
     */
    public class PositiveClickListener implements DialogInterface.OnClickListener {

        /**
         * Answers the alert's stored callback with an empty map when its button is pressed; does
         * nothing once onDestroy has cleared mCallback.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mCallback != null) {
                Map<String, Object> data = new HashMap<String, Object>();
                if (mCallback != null) {
                    mCallback.success(data);
                }
            }
        }
    }

    /**
     * alert实体按键事件监听器
     */
    public class CancelKeyListener implements DialogInterface.OnKeyListener {
        /**
         * Reports success with an empty map on the first Back key-down only, ignoring key-up and
         * auto-repeat so one press answers once; returning false leaves Back to the dialog's
         * normal handling.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getRepeatCount() == 0) {
                if (mCallback != null) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    mCallback.success(data);
                }
            }
            return false;
        }
    }

    @JSBridgeMethod
    public void alert(Map<String, Object> jsonObject, JSInvokeContext jsInvokeContext) {
        _alert(jsInvokeContext,jsonObject);
    }

    private void _confirm(final JSInvokeContext jsInvokeContext, Map<String, Object> jsonObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(jsInvokeContext.getContext());
        if (jsonObject.size() != 0) {
            JSONObject jsonObj = new JSONObject(jsonObject);
            builder.setTitle(jsonObj.optString("title", ""));
            builder.setMessage(jsonObj.optString("message"));
            String okTitle = jsonObj.optString("okTitle");
            // Labels resolve in the same order as alert: confirmButtonText over okTitle over OK,
            // and cancelButtonText over cancelTitle over CANCEl.
            String confirm = jsonObj.optString("confirmButtonText", TextUtils.isEmpty(okTitle) ? OK : okTitle);
            String cancelTitle = jsonObj.optString("cancelTitle");
            String cancel = jsonObj.optString("cancelButtonText", TextUtils.isEmpty(cancelTitle) ? CANCEl : cancelTitle);
            // Given the cancel label so a Back press can report it just as a Cancel click would.
            mConfirmOnKeyListener = new ConfirmKeyListener(confirm, cancel);
            builder.setPositiveButton(confirm, confirmClickListener);
            builder.setNegativeButton(cancel, confirmClickListener);
            builder.setOnKeyListener(mConfirmOnKeyListener);
        }
        mCallback = jsInvokeContext;
        try {
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Throwable e) {
            //ignore
        }

        Log.d(TAG, "confirm: show");
    }

    /**
     * confirm回调监听器
     */
    public DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        // Reads the clicked button's label and sends it as both type and data; for example,
        // pressing a Cancel button left at its default gives type "CANCEL" in a non-Chinese
        // locale.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Map<String, Object> data = new HashMap<String, Object>();
            String type = (String) ((AlertDialog) dialog).getButton(which).getText();
            data.put("type", type);
            data.put("data", type);
            if (mCallback != null) {
                mCallback.success(data);
            }
        }
    };

    /**
     * confirm实体按键事件监听器
     */
    public class ConfirmKeyListener implements DialogInterface.OnKeyListener {
        public String cancelText = "";
        public String confirmText = "";

        public ConfirmKeyListener(String confirmText, String cancelText) {
            this.cancelText = cancelText;
            this.confirmText = confirmText;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // On the first Back key-down it sends the cancel label as type and data, so JavaScript
            // sees Back the same as pressing Cancel; returning false lets the dialog still handle
            // the key.
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getRepeatCount() == 0) {
                if (mCallback != null) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("type", cancelText);
                    data.put("data", cancelText);
                    mCallback.success(data);
                }
            }
            return false;
        }
    }

    @JSBridgeMethod
    public void confirm(Map<String, Object> jsonObject, JSInvokeContext jsInvokeContext) {
        _confirm(jsInvokeContext,jsonObject);
    }

    @JSBridgeMethod
    public void prompt(final Map<String, Object> jsonObject, final JSInvokeContext jsInvokeContext) {
        _prompt(jsonObject,jsInvokeContext);
    }

    private void _prompt(final Map<String, Object> jsonObject, final JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof Activity) {
            // Values are read on the calling thread and captured for the UI runnable; each must be
            // a String or absent.
            final String title = (String) jsonObject.get("title");
            final String message = (String) jsonObject.get("message");
            final String PLACE_HODER = (String) jsonObject.get("placeholder");
            final String OK_TEXT = (String) jsonObject.get("okButtonText");
            final String CANCEL_TEXT = (String) jsonObject.get("cancelButtonText");

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (ModalBridge.class) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(jsInvokeContext.getContext());
                        builder.setTitle(TextUtils.isEmpty(title)?"":title);
                        // An empty message is replaced by a fixed default prompt text, and empty
                        // button labels below by fixed default texts.
                        builder.setMessage(TextUtils.isEmpty(message)?"请输入内容":message);
                        final EditText text = new EditText(jsInvokeContext.getContext());
                        if(!TextUtils.isEmpty(PLACE_HODER)){
                            text.setHint(PLACE_HODER);
                        }
                        builder.setView(text);
                        // OK answers {ok: true, inputValue} with the EditText's text at click
                        // time, so typing abc gives inputValue "abc"; Cancel answers {ok: false}
                        // without a value.
                        builder.setPositiveButton(TextUtils.isEmpty(OK_TEXT)?"确定":OK_TEXT, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Map<String,Object> ret = new HashMap<String,Object>();
                                ret.put("ok",true);
                                ret.put("inputValue",text.getText().toString());
                                jsInvokeContext.success(ret);
                            }
                        });
                        builder.setNegativeButton(TextUtils.isEmpty(CANCEL_TEXT)?"取消":CANCEL_TEXT, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Map<String,Object> ret = new HashMap<String,Object>();
                                ret.put("ok",false);
                                jsInvokeContext.success(ret);
                            }
                        });
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        tracking(alertDialog);
                    }
                }
            };
            UiThreadRunner.getInstance().runOnUiThread(runnable);

        } else {
            jsInvokeContext.failed("When call prompt must instanceof Activity");
            Log.e("","When call prompt must instanceof Activity");
        }
    }

    /**
     * The prompt dialog currently open, or null; set by tracking and cleared when the dialog is
     * dismissed, so onDestroy only touches a live dialog.
     */
    public Dialog activeDialog = null;

    private void tracking(Dialog dialog) {
        this.activeDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activeDialog = null;
            }
        });
    }
}
