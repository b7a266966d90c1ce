/*
 * Provides an SMS verification-code input row: an EditText, a send button with a 60-second resend
 * countdown, and an error label. Callers pass the phone number and country code through
 * setPhoneNumber, which also decides whether the send button is enabled. Tapping send posts both
 * values to the send-OTP endpoint through NetUtil. A successful send starts the countdown through
 * mHandler, which reschedules itself each second, and error texts reach the user as toasts posted
 * to the same handler. In register mode, repeated failures can open a dialog that leads to login.
 * Losing focus, or calling validateVerificationCode, runs LoginHelper.checkInput, whose result
 * drives the error label that isValid reads.
 */
package com.global.seller.center.foundation.login.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import common.kit.app.base.foundation.res.R;
import com.global.seller.center.middleware.core.env.NavConfig;
import common.kit.app.base.middleware.core.env.AppEnv;
import com.global.seller.center.middleware.track.TrackUtils;
import com.global.seller.center.globalui.toast.ToastUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.foundation.login.IInputItem;
import com.global.seller.center.foundation.login.InputCheckListener;
import com.global.seller.center.foundation.login.LoginHelper;
import com.global.seller.center.foundation.login.OnChangeListener;
import com.global.seller.center.foundation.login.register.RegisterLayoutEntity;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerificationCodeView extends FrameLayout implements IInputItem, View.OnClickListener {
    public EditText mVerificationCodeEt;
    public TextView mSendBtn;
    public TextView mErrorMsg;

    public RegisterLayoutEntity mEntity;
    public String mCountryCode;
    public String mPhoneNumber;

    /**
     * Seconds left in the countdown; reset to 60 on each successful send and decremented after
     * every tick.
     */
    public int mSeconds = 60;
    public static final int MSG_UPDATE_SEND_BTN = 1;
    public static final int MSG_TOAST = 2;
    public String mResendLabel;
    /**
     * True while the countdown runs; setPhoneNumber keeps the button disabled while it is set.
     */
    public boolean mIsInCountdown;
    public boolean isRegister = false;

    /**
     * Counts failed sends that have a non-empty error code in register mode; only ever
     * incremented, so the dialog check keeps passing once it exceeds 3.
     */
    public int mFailCount = 0;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_SEND_BTN:
                    // With mSeconds at 60, this shows "(60s)", schedules the next tick and drops
                    // to 59. At 0 the else branch re-enables the button, the value drops to -1,
                    // and no further tick is scheduled.
                    if (mSeconds > 0) {
                        mIsInCountdown = true;
                        mSendBtn.setEnabled(false);
                        mSendBtn.setText(mResendLabel + " (" + mSeconds + "s)");
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEND_BTN, 1000);
                    } else {
                        mIsInCountdown = false;
                        mSendBtn.setEnabled(true);
                        mSendBtn.setText(VerificationCodeView.this.getResources().getString(
                            R.string.lazada_login_sms_send));
                        mSendBtn.invalidate();
                    }
                    mSeconds--;
                    break;
                case MSG_TOAST:
                    // Only String payloads are shown; any other object is ignored.
                    if (msg.obj instanceof String) {
                        ToastUtils.show(getContext(), (String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public VerificationCodeView(Context context) {
        super(context);
        init();
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The only constructor that attaches the layout entity; views built with the other
     * constructors return null from getEntity.
     */
    public VerificationCodeView(Context context, RegisterLayoutEntity entity) {
        super(context);
        mEntity = entity;
        init();
    }

    private void init() {
        // Read before inflating and used as the prefix of the countdown text.
        mResendLabel = getResources().getString(R.string.lazada_login_sms_resend);
        FrameLayout.inflate(getContext(), R.layout.verification_code_item_layout, this);
        mVerificationCodeEt = (EditText) findViewById(R.id.et_verification_code);
        mSendBtn = (TextView) findViewById(R.id.send_btn);
        mErrorMsg = (TextView) findViewById(R.id.error_info);
        mSendBtn.setOnClickListener(this);
        // Leaving the field runs validation with no callback, which only updates the error label.
        mVerificationCodeEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                validateVerificationCode(null);
            }
        });
    }

    public void setPhoneNumber(String phoneNumber, String countryCode) {
        this.mPhoneNumber = phoneNumber;
        this.mCountryCode = countryCode;
        // Enabled only when both values are non-empty and no countdown is running.
        mSendBtn.setEnabled(!TextUtils.isEmpty(phoneNumber)
            && !TextUtils.isEmpty(countryCode) && !mIsInCountdown);
    }

    @Override
    public boolean isValid() {
        // Needs text, plus an error label that is neither visible nor holding text, so the result
        // reflects the last completed check.
        return mVerificationCodeEt.getText().length() > 0 && mErrorMsg.getVisibility() != VISIBLE
            && mErrorMsg.getText().length() == 0;
    }

    @Override
    public RegisterLayoutEntity getEntity() {
        return mEntity;
    }

    @Override
    public void setStringContent(String content) {
        mVerificationCodeEt.setText(content);
    }

    @Override
    public boolean getBooleanContent() {
        return false;
    }

    @Override
    public String getStringContent() {
        return mVerificationCodeEt.getText().toString();
    }

    /**
     * Returns the same value as getStringContent.
     */
    public String getText() {
        return mVerificationCodeEt.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v == mSendBtn) {
            TrackUtils.trackClick("Page_register_mobile", "Page_register_mobile_send");
            // Moves focus to this view when the send button is tapped.
            requestFocusFromTouch();
            Map<String, String> params = new HashMap<>();
            params.put("phone", mPhoneNumber);
            params.put("nationCode", mCountryCode);
            NetUtil.request("mtop.lazada.merchant.onboard.registration.app.sendotp", params,
                new DegradeMtopListener() {
                    @Override
                    public void onResponseError(String errorCode, String errorMsg,
                        JSONObject context) {
                        // The toast goes through the handler, while the fail-guide dialog is
                        // started through AppEnv.runOnMainThread.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Message message = Message.obtain();
                            message.what = MSG_TOAST;
                            message.obj = errorMsg;
                            mHandler.sendMessage(message);
                        }
                        AppEnv.runOnMainThread(() -> showFailGuideDailog(errorCode));
                        AppMonitor.Alarm.commitFail("Page_register_mobile", "sendOpt", errorCode,
                            errorMsg);
                    }

                    @Override
                    public void onResponseSuccess(String api, String v, JSONObject data) {
                        // Debug builds only: fills the field with the "mockData" value from the
                        // response context.
                        if (AppEnv.isDebug()) {
                            JSONObject context = data.optJSONObject("context");
                            if (context != null) {
                                String mockValue = context.optString("mockData");
                                mVerificationCodeEt.setText(mockValue);
                            }
                        }
                        // The outcome rests on the first element of the "data" array. A missing or
                        // empty array starts no countdown and commits no alarm, so the button
                        // stays enabled.
                        JSONArray msg = data.optJSONArray("data");
                        if (msg != null && msg.length() > 0) {
                            JSONObject msgObj = msg.optJSONObject(0);
                            String msgType = msgObj.optString("type");
                            if ("error".equals(msgType)) {
                                String content = msgObj.optString("content");
                                if (!TextUtils.isEmpty(content)) {
                                    Message message = Message.obtain();
                                    message.what = MSG_TOAST;
                                    message.obj = content;
                                    mHandler.sendMessage(message);
                                }
                                // commit UserTrack by appmonitor
                                AppMonitor.Alarm.commitFail("Page_register_mobile", "sendOpt", api, v);
                            } else {
                                // Reset before starting the countdown so that every resend
                                // restarts from 60.
                                mSeconds = 60;
                                mHandler.sendEmptyMessage(MSG_UPDATE_SEND_BTN);
                                AppMonitor.Alarm.commitSuccess("Page_register_mobile", "sendOpt");
                            }
                        }
                    }
                });
        }
    }

    private void showFailGuideDailog(String errorCode) {
        // Only runs in register mode with a non-empty code. The fourth such failure raises
        // mFailCount to 4, which is above 3, and the dialog then opens only when the code is
        // "707".
        if (!isRegister || TextUtils.isEmpty(errorCode)) return;
        mFailCount++;
        if (mFailCount > 3) {
            if ("707".equals(errorCode)) {
                showDialog(getContext().getString(R.string.lazada_register_sendopt_707),
                    getContext().getString(R.string.lazada_global_cancel),
                    getContext().getString(R.string.lazada_login_entry_signin),
                    new DialogImp.DialogImpListener() {
                        @Override
                        public void onCancel(DialogImp dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(DialogImp dialog) {
                            dialog.dismiss();
                            // Confirm opens the login route built from the NavConfig scheme and
                            // host, then finishes the hosting screen, which relies on the view's
                            // context being an Activity.
                            Dragon.navigation(getContext(),
                                NavUri.get()
                                    .scheme(NavConfig.getScheme())
                                    .host(NavConfig.getHost())
                                    .path("login")).start();
                            ((Activity) getContext()).finish();
                        }
                    });
            }
        }
    }

    private void showDialog(String content, String leftBtnTxt,
        String rightBtnTxt, DialogImp.DialogImpListener listener) {
        // Both buttons share one listener; onCancel and onConfirm tell the two actions apart.
        DialogImp.Builder builder = new DialogImp.Builder();
        builder.setContent(content);
        builder.setLeftButton(leftBtnTxt, listener);
        builder.setRightButton(rightBtnTxt, listener);
        builder.create(getContext()).show();
    }

    /**
     * Each call adds another watcher, and the listener fires after every text change, including
     * text set through setStringContent.
     */
    public void setOnChangeListener(OnChangeListener listener) {
        mVerificationCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onChanged();
            }
        });
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mVerificationCodeEt.addTextChangedListener(textWatcher);
    }

    /**
     * Empty text skips the check and leaves the error label as it is. Only onFailed is handled: an
     * empty error hides and clears the label, and a non-empty one shows it.
     */
    public void validateVerificationCode(InputCheckListener listener) {
        String verify = mVerificationCodeEt.getText().toString();
        if (!TextUtils.isEmpty(verify)) {
            LoginHelper.checkInput("verificationCode", verify, mPhoneNumber,
                mCountryCode, new InputCheckListener() {
                    @Override
                    public void onFailed(String field, String error) {
                        if (TextUtils.isEmpty(error)) {
                            mErrorMsg.setVisibility(GONE);
                        } else {
                            mErrorMsg.setVisibility(VISIBLE);
                        }
                        mErrorMsg.setText(error);
                        if (listener != null) {
                            listener.onFailed(field, error);
                        }
                    }
                });
        }
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    /**
     * Uses the same required marker as SellerTypeSelectView.REQUIRE when the entity demands input.
     */
    public void setEditTextHint(String hint) {
        if (mEntity.require) {
            Spanned content = Html.fromHtml("<font color='#f4495d'>*</font>" + hint);
            mVerificationCodeEt.setHint(content);
        } else {
            mVerificationCodeEt.setHint(hint);
        }
    }
}
