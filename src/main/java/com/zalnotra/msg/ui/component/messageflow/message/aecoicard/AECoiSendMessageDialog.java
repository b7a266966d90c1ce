/*
 * Shows a centered text-input dialog whose send button stays disabled while the field is empty.
 * Tapping the button passes the entered text to the registered OnClickBtnListener and then closes
 * the dialog. Each constructor runs setupWindow, which drops the title bar, inflates the layout
 * through initViews and sizes the window relative to the screen, so the views exist as soon as the
 * object is built. Separately, sendAction and sendActionWithTarget build a request map and send it
 * asynchronously over connection 1 without reading the reply.
 */
package com.zalnotra.msg.ui.component.messageflow.message.aecoicard;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.msg.ui.R;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;

import java.util.HashMap;
import java.util.Map;

public class AECoiSendMessageDialog extends Dialog implements View.OnClickListener {
    public TextView sendButton;
    public EditText inputEdit;
    public TextView tipView;
    public Handler handler = new Handler(Looper.getMainLooper());

    public Context context;
    public OnClickBtnListener listener;

    public final static String YES_FLAG = "Y";
    public final static String NO_FLAG = "N";

    public AECoiSendMessageDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupWindow(context);
    }

    public AECoiSendMessageDialog(Context context, int theme) {
        super(context, theme);
        setupWindow(context);
    }

    public AECoiSendMessageDialog(Context context) {
        super(context);
        setupWindow(context);
    }

    private void initViews() {
        setContentView(R.layout.chatting_dialog_ae_coi_send_message);
        inputEdit = findViewById(R.id.dialog_edittext);
        sendButton = findViewById(R.id.dialog_complete);
        // Starts disabled because the field is empty when the dialog is built; the watcher below
        // then keeps the button in step with the text.
        setSendEnabled(false);
        sendButton.setOnClickListener(this);
        sendButton.setMovementMethod(ScrollingMovementMethod.getInstance());
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty only checks for null or zero length, so a field holding just a
                // space still enables sending.
                if(TextUtils.isEmpty(s.toString())){
                    setSendEnabled(false);
                } else {
                    setSendEnabled(true);
                }
            }
        });
    }

    public void setupWindow(Context context) {
        this.context = context;
        Window dialogWindow = getWindow();
        // The no-title feature is requested before initViews calls setContentView, because Android
        // rejects requestFeature once content has been added.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        initViews();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Uses the metrics of the passed context and truncates the result: on a 1080 by 2340 pixel
        // screen the window becomes 1004 by 1404 pixels.
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

        lp.width = (int)(metrics.widthPixels * 0.93);
        lp.height = (int) (metrics.heightPixels * 0.6);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // Replaces the default window background with a transparent one, so only what the layout
        // itself draws is visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Clickable, focusable and enabled are switched together with the text color and background,
     * so a disabled button neither reacts nor looks active. sendButton must already be assigned,
     * which initViews does before its first call.
     */
    private void setSendEnabled(boolean isEnable){
        if(isEnable){
            sendButton.setClickable(true);
            sendButton.setFocusable(true);
            sendButton.setEnabled(true);
            sendButton.setTextColor(sendButton.getContext().getResources()
                    .getColor(R.color.chatting_item_coi_dialog_send_enable));
            sendButton.setBackgroundResource(R.drawable.shape_chat_coi_dialog_btn_normal);
        } else {
            sendButton.setClickable(false);
            sendButton.setFocusable(false);
            sendButton.setEnabled(false);
            sendButton.setTextColor(sendButton.getContext().getResources()
                    .getColor(R.color.chatting_item_coi_dialog_send_disable));
            sendButton.setBackgroundResource(R.drawable.shape_chat_coi_dialog_btn_clicked);
        }
    }

    public void setOnClickBtnListener(OnClickBtnListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_complete) {
            // Without a listener the tap does nothing and the dialog stays open. With one, the
            // listener gets the raw text first, and the dialog is dismissed afterwards only if it
            // is still showing.
            if (listener != null) {
                listener.onEditBtnClicked(inputEdit.getText().toString());
                if (isShowing()) {
                    this.dismiss();
                }
            }
        }
    }

    public interface OnClickBtnListener {
        void onEditBtnClicked(String edittext);
    }

    public void sendAction(final String action, String actionCode){
        // Sends with an empty target account id.
        this.sendActionWithTarget(action, actionCode, "");
    }

    public void sendActionWithTarget(final String action, String actionCode, String targetAccountId){
        // If either value is empty, no request is built or sent.
        if(TextUtils.isEmpty(action) || TextUtils.isEmpty(actionCode)){
            return;
        }
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("apiName", action);
        requestMap.put("apiVersion", "1.0");
        requestMap.put("needEcode", true);
        requestMap.put("needSession", true);
        JSONObject requestData = new JSONObject();
        requestData.put("actionCode", actionCode);
        requestData.put("targetAccountId", targetAccountId);
        requestMap.put("requestData", requestData.toJSONString());

        // The action string is used as the API name. The reply listener is empty, so neither
        // success nor failure is observed here.
        ConnectionAdapterManager.instance().getConnection(1)
                .asyncRequest(requestMap, new IResultListener() {
                    @Override
                    public void onResult(int i, Map<String, Object> map) {
                    }
                });
    }
}
