/*
 * Shows Weex modal dialogs (alert, confirm, prompt) and toasts for JS pages, using CoAlertDialog
 * and a custom styled toast in place of the base module's UI. Each dialog method reads its texts
 * from the options JSON and falls back to "OK" and "Cancel" labels when a title is missing or
 * empty. It then reports the pressed button's label through the JS callback. confirm and prompt
 * pass their dialog to tracking, so activeDialog holds the latest one for destroy to dismiss. The
 * toast field keeps one Toast that is reused across toast calls.
 */
package com.taobao.qianniu.qap.bridge.we;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import lib.qap.core.base.QAPResources;
import lib.mobile.ui.DisplayUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.module.WXModalUIModule;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

public class QAPWXModalUIModule extends WXModalUIModule {

    //自定义弹框，用于记录现在弹框窗口
    public Dialog activeDialog;

    /**
     * Created by the first toast call that passes both checks and reused afterwards; each call
     * replaces its duration and view.
     */
    public Toast toast;

    /**
     * Records the dialog and installs a dismiss listener that clears the field, so destroy skips a
     * dialog that is already gone.
     */
    private void tracking(Dialog dialog) {
        this.activeDialog = dialog;
        activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activeDialog = null;
            }
        });
    }

    @Override
    @JSMethod(uiThread = true)
    public void alert(JSONObject options, final JSCallback callback) {
        // Dialog windows need an Activity context; with any other context nothing is shown and the
        // callback is never invoked.
        if(mWXSDKInstance.getContext() instanceof Activity){
            String msg = "";
            String okTitle = "OK";
            if (options != null) {
                // getString returns null for absent keys, and the empty checks below turn those
                // nulls into defaults; if a read throws, values read before it are kept.
                try {
                    msg = options.getString("message");
                    okTitle = options.getString("okTitle");
                } catch (Exception e) {
                    WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
                }
            }

            String message = TextUtils.isEmpty(msg) ? "" : msg;
            CoAlertDialog.Builder builder = new CoAlertDialog.Builder(mWXSDKInstance.getContext());
            builder.setMessage(message);

            // Example: options {"message":"Hi"} leave okTitle null, so the button reads OK and the
            // callback receives the string OK.
            final String okTitleFinal = TextUtils.isEmpty(okTitle) ?
                    "OK" : okTitle;

            builder.setPositiveButton(okTitleFinal, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback) {
                        // JS gets the button label rather than a boolean.
                        callback.invoke(okTitleFinal);
                    }
                }
            });
            CoAlertDialog dialog = builder.create();
            // Touching outside does not close the dialog, so the button press is what reports back
            // through the callback.
            dialog.setCanceledOnTouchOutside(false);
            // The alert dialog is not passed to tracking, so destroy does not dismiss it.
            dialog.show();
        }else{
            WXLogUtils.e("[WXModalUIModule] when call alert mWXSDKInstance.getContext() must instanceof Activity");

        }

    }

    @Override
    @JSMethod(uiThread = true)
    public void confirm(JSONObject options, final JSCallback callback) {
        if(mWXSDKInstance.getContext() instanceof Activity){
            String msg = "";
            String okTitle = "OK";
            String cancelTitle = "Cancel";
            if (options != null) {
                try {
                    msg = options.getString("message");
                    okTitle = options.getString("okTitle");
                    // A missing cancelTitle yields null here, which later becomes "Cancel".
                    cancelTitle = options.getString("cancelTitle");
                } catch (Exception e) {
                    WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
                }
            }
            String message = TextUtils.isEmpty(msg) ? "" : msg;
            CoAlertDialog.Builder builder = new CoAlertDialog.Builder(mWXSDKInstance.getContext());
            builder.setMessage(message);

            final String okTitleFinal = TextUtils.isEmpty(okTitle) ?
                    "OK" : okTitle;
            final String cancelTitleFinal = TextUtils.isEmpty(cancelTitle) ?
                    "Cancel" : cancelTitle;
            builder.setPositiveButton(okTitleFinal, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback) {
                        callback.invoke(okTitleFinal);
                    }
                }
            });
            // JS tells the buttons apart by the returned label, so equal ok and cancel titles give
            // the same result for both.
            builder.setNegativeButton(cancelTitleFinal, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback) {
                        callback.invoke(cancelTitleFinal);
                    }
                }
            });
            CoAlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Tracked after show so that destroy can dismiss it when the module is torn down.
            tracking(dialog);
        }else{
            WXLogUtils.e("[WXModalUIModule] when call confirm mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    @Override
    public void destroy() {
        // Only the last tracked dialog is dismissed, and only if it is still on screen; dismissing
        // fires the tracking listener, which clears activeDialog.
        if(activeDialog!=null&&activeDialog.isShowing()) {
            WXLogUtils.w("Dismiss the active dialog");
            activeDialog.dismiss();
        }
    }
    @Override
    @JSMethod(uiThread = true)
    public void prompt(JSONObject options, final JSCallback callback) {

        if(mWXSDKInstance.getContext() instanceof Activity){

            String msg = "";
            String okTitle = "OK";
            String cancelTitle = "Cancel";
            String defaultValue="";
            if (options != null) {
                try {
                    msg = options.getString("message");
                    okTitle = options.getString("okTitle");
                    cancelTitle = options.getString("cancelTitle");
                    // The "default" value prefills the input box.
                    defaultValue=options.getString("default");
                } catch (Exception e) {
                    WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
                }
            }
            String message = TextUtils.isEmpty(msg) ? "" : msg;
            CoAlertDialog.Builder builder = new CoAlertDialog.Builder(mWXSDKInstance.getContext());
            builder.setMessage(message);
            // The input box is built in code; sizes are given in dp and converted to pixels by
            // DisplayUtils.dp2px, so they scale with screen density.
            final EditText inputView = new EditText(mWXSDKInstance.getContext());
            inputView.setHint(QAPResources.string.please_input);
            inputView.setBackgroundResource(QAPResources.drawable.bg_propmt_edit_selector);
            inputView.setText(defaultValue);
            inputView.setTextSize(14);
            inputView.setTextColor(android.graphics.Color.parseColor("#60646e"));
            int padding = DisplayUtils.dp2px(mWXSDKInstance.getContext(), 8);
            inputView.setPadding(padding,padding,padding,padding);
            inputView.setHintTextColor(android.graphics.Color.parseColor("#999999"));
            inputView.setMinHeight(DisplayUtils.dp2px(mWXSDKInstance.getContext(), 80));
            // Placed with a 20dp inset on the left and right and none on the top or bottom.
            builder.setView(inputView,
                    DisplayUtils.dp2px(mWXSDKInstance.getContext(), 20),
                    0,
                    DisplayUtils.dp2px(mWXSDKInstance.getContext(), 20),0);

            final String okTitleFinal = TextUtils.isEmpty(okTitle) ?
                    "OK" : okTitle;
            final  String cancelTitleFinal =TextUtils.isEmpty(cancelTitle) ?
                    "Cancel" : cancelTitle;

            builder.setPositiveButton(okTitleFinal, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback) {
                        // Example: typing abc and pressing OK sends {result:"OK", data:"abc"}; the
                        // cancel button also returns the typed text.
                        Map<String,String > returnMaps = new HashMap<>();
                        returnMaps.put("result",okTitleFinal);
                        returnMaps.put("data",inputView.getText().toString());
                        callback.invoke(returnMaps);
                    }
                }
            })
            .setNegativeButton(cancelTitleFinal, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback) {
                        Map<String,String > returnMaps = new HashMap<>();
                        returnMaps.put("result",cancelTitleFinal);
                        returnMaps.put("data",inputView.getText().toString());
                        callback.invoke(returnMaps);
                    }
                }
            });
            CoAlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            tracking(dialog);
        }else{
            WXLogUtils.e("when call prompt mWXSDKInstance.getContext() must instanceof Activity");
        }

    }

    @Override
    @JSMethod(uiThread = true)
    public void toast(JSONObject options) {
        String message = "";
        int duration = 0;
        if (options != null) {
            try {
                message = options.getString("message");
                // If getInteger throws on a non-numeric value, the message read before it is kept
                // and duration stays 0.
                duration = options.containsKey("duration") ? options.getInteger("duration") : 0;
            } catch (Exception e) {
                WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
            }
        }

        // A missing or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
            return;
        }

        if (mWXSDKInstance.getContext() == null) {
            WXLogUtils.e("[WXModalUIModule] context is null ");
            return;
        }

        // Android toasts have only two lengths: 5 maps to LENGTH_LONG, while 3, 0 or an absent
        // duration map to LENGTH_SHORT.
        int toastDuration = duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (toast == null) {
            toast = Toast.makeText(mWXSDKInstance.getContext(), message, toastDuration);
        } else {
            toast.setDuration(toastDuration);
        }
        // A new view is built on each call: text colour -1 is opaque white, with 16dp padding on
        // all sides; it replaces the view that makeText created.
        TextView toastView = new TextView(mWXSDKInstance.getContext());
        toastView.setTextColor(-1);
        int padding = DisplayUtils.dp2px(mWXSDKInstance.getContext(), 16);
        toastView.setPadding(padding, padding, padding, padding);
        toastView.setTextSize(14);
        toastView.setBackgroundResource(QAPResources.drawable.custom_toast_text_bg);
        toastView.setText(message);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }
}
