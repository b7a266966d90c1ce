/*
 * Runs the last step of phone-based seller registration as a fragment. It asks the server for a
 * list of form fields, builds input views from them into a container, and lets the sign-up button
 * follow the inputs' state. On sign-up it reads each input by its field name and checks that the
 * password and its confirmation match. It then adds the phone and verification data carried in
 * RegisterInfo and submits everything. On a clean success it tracks the elapsed time, opens the
 * login screen with the email and password as extras, and finishes the host activity. Back
 * navigation always goes through a confirm dialog.
 */
package com.global.seller.center.foundation.login.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.foundation.login.R;
import com.global.seller.center.foundation.login.TrackConstants;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.thread.UiThreadUtil;
import com.global.seller.center.middleware.track.TrackUtil;
import com.global.seller.center.globalui.toast.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.global.seller.center.foundation.login.IInputItem;
import com.global.seller.center.foundation.login.LoginActivity;
import com.global.seller.center.foundation.login.LoginHelper;
import com.global.seller.center.foundation.login.OnChangeListener;
import com.global.seller.center.foundation.login.view.InputItem;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountRegisterPasswordFragment extends AbsBaseFragment implements View.OnClickListener, OnChangeListener {

    public List<RegisterLayoutEntity> layoutEntities;
    public LinearLayout container;
    public TextView signUpButton;
    public RegisterInfo registerInfo;
    /**
     * Set at construction and set again in onCreateView. The submit success event reports the time
     * since then as opt_time: a view created at 10000 ms and a success at 52500 ms gives "42500".
     */
    public long startTime = SystemClock.elapsedRealtime();

    /**
     * The phoneNumber, countryCode and verificationCode of this object are sent as they are with
     * the submit request.
     */
    public AccountRegisterPasswordFragment(RegisterInfo registerInfo) {
        this.registerInfo = registerInfo;
    }

    /**
     * Leaves registerInfo null, while onClick reads it when it builds the submit parameters.
     */
    public AccountRegisterPasswordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as ThirdPartyAccountRegisterActivity, so both screens share the
        // title bar, container and sign-up button ids.
        View view = inflater.inflate(R.layout.third_party_account_register_activity_layout, container, false);
        TitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setBackActionListener(v -> showLeaveDialog());
        this.container = view.findViewById(R.id.view_container);
        signUpButton = view.findViewById(R.id.sign_up_btn);
        // Starts disabled and changes only when onChanged asks LoginHelper.updateSubmitButton to
        // re-evaluate it from the container's inputs.
        signUpButton.setEnabled(false);
        signUpButton.setOnClickListener(this);
        loadRegisterLayout();
        // Restarts the timer here so that opt_time counts from when the form view exists, not from
        // when the fragment object was created.
        startTime = SystemClock.elapsedRealtime();
        return view;
    }

    @Override
    public boolean onKeyBack() {
        showLeaveDialog();
        return true;
    }

    @Override
    public void onResume() {
        TrackUtil.trackPageAppear(getActivity(), "Page_register_info", TrackConstants.SPM_REGISTER_INFO, null);
        super.onResume();
    }

    @Override
    public void refreshFragment() {
        // Also tracks the page appearance when the host refreshes this fragment, not only on
        // resume.
        TrackUtil.trackPageAppear(getActivity(), "Page_register_info", TrackConstants.SPM_REGISTER_INFO, null);
        super.refreshFragment();
    }

    /**
     * Needs a non-null context. The single listener set below handles both buttons: cancel only
     * dismisses, and confirm dismisses and finishes the host.
     */
    private void showLeaveDialog() {
        Context context = getContext();
        DialogImp.Builder builder = new DialogImp.Builder();
        builder.setTitle(context.getString(R.string.lazada_register_leave_title));
        builder.setMessage(context.getString(R.string.lazada_register_leave_msg));
        builder.setConfirmButton(context.getString(R.string.lazada_register_leave_confirm), null);
        builder.setCancelButton(context.getString(R.string.lazada_register_leave_cancel), (DialogImp.DialogImpListener) null);
        DialogImp dialogImp = builder.create(context);
        dialogImp.getConfirmButton().setTextColor(Color.parseColor("#416EF4"));
        TextView cancel = dialogImp.getCancelButton();
        cancel.setTextColor(Color.parseColor("#416EF4"));
        cancel.setTypeface(Typeface.DEFAULT_BOLD);
        dialogImp.setListener(new DialogImp.DialogImpListener() {
            @Override
            public void onCancel(DialogImp imp) {
                imp.dismiss();
            }

            @Override
            public void onConfirm(DialogImp imp) {
                imp.dismiss();
                ((AccountRegisterActivity) getActivity()).finish();
            }
        });
        dialogImp.show();
    }

    /**
     * Requests the form definition with from=APP, and fastjson parses the response's "data" string
     * into the entity list. On error only the progress is hidden and a failure is reported, so the
     * container stays empty and onClick returns early.
     */
    private void loadRegisterLayout() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("from", "APP");
        NetUtil.request("mtop.lazada.merchant.onboard.registration.app.init", params, new DegradeMtopListener() {
            @Override
            public void onResponseSuccess(String api, String v, JSONObject data) {
                hideProgress();
                String dataStr = data.optString("data");
                layoutEntities = JSON.parseArray(dataStr, RegisterLayoutEntity.class);
                Activity activity = getActivity();
                // If the fragment is no longer attached, the views are not built, but the success
                // is still reported to AppMonitor below.
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        // Passes this fragment as the change listener, so that edits in any built
                        // input reach onChanged.
                        LoginHelper.buildInputItems(getContext(), layoutEntities, container, AccountRegisterPasswordFragment.this);
                        focusFirstInput();
                    });
                }
                AppMonitor.Alarm.commitSuccess("Page_register_info", "registerInit");
            }

            @Override
            public void onResponseError(String api, String v, JSONObject data) {
                hideProgress();
                AppMonitor.Alarm.commitFail("Page_register_info", "registerInit", api, v);
            }
        });
    }

    /**
     * Acts only when the first child is an InputItem with an EditText; other first children get no
     * automatic focus.
     */
    private void focusFirstInput() {
        if (container == null || container.getChildCount() == 0) {
            return;
        }
        View child = container.getChildAt(0);
        if (child instanceof InputItem) {
            EditText editText = ((InputItem) child).getEditText();
            if (editText != null) {
                // The runnable is posted on the container and runs 300 ms later. If the fragment
                // has lost its context by then, getContext() is null, and the resulting exception
                // is caught and printed below.
                container.postDelayed(() -> {
                    try {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        //noinspection ResultOfMethodCallIgnored
                        editText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.showSoftInput(editText, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 300);

            }
        }
    }

    @Override
    public void onChanged() {
        LoginHelper.updateSubmitButton(container, signUpButton);
    }

    @Override
    public void onClick(View v) {
        if (v == signUpButton) {
            // Every child must implement IInputItem, or the cast in the loop fails. An empty form,
            // as left by a failed init, sends nothing.
            int count = container.getChildCount();
            if (count == 0) {
                return;
            }
            JSONArray agreement = new JSONArray();
            HashMap<String, String> params = new HashMap<>();
            // Both start as "", so a form with neither password field passes the match check
            // below.
            String password = "";
            String confirmPassword = "";
            // Copies inputs into request parameters by entity name and skips names it does not
            // know. An agreement item adds its entity's value, not user input: two agreement items
            // with values 1 and 2 give "[1,2]".
            for (int i = 0; i < count; i++) {
                IInputItem item = (IInputItem) container.getChildAt(i);
                RegisterLayoutEntity registerLayoutEntity = item.getEntity();
                String name = registerLayoutEntity.name;
                if ("email".equals(name)) {
                    params.put("email", item.getStringContent());
                } else if ("shopName".equals(name)) {
                    params.put("shopName", item.getStringContent());
                } else if ("password".equals(name)) {
                    password = item.getStringContent();
                    params.put("password", password);
                } else if ("confirmPassword".equals(name)) {
                    confirmPassword = item.getStringContent();
                    params.put("confirmPassword", confirmPassword);
                } else if ("promoCode".equals(name)) {
                    params.put("promoCode", item.getStringContent());
                } else if ("agreement".equals(name)) {
                    agreement.put(item.getEntity().value);
                } else if ("sellerType".equals(name)) {
                    params.put("sellerType", item.getStringContent());
                }
            }
            // A mismatch only shows a toast; no request is sent and no click is tracked.
            if (!password.equals(confirmPassword)) {
                ToastUtil.show(getContext(), getString(R.string.lazada_login_password_not_same));
            } else {
                params.put("agreement", agreement.toString());
                // Upper-cases the configured country, so "sg" is sent as "SG".
                params.put("basedCountry", EnvConfig.getCountry().toUpperCase());
                params.put("phone", registerInfo.phoneNumber);
                params.put("nationalCode", registerInfo.countryCode);
                params.put("verificationCode", registerInfo.verificationCode);
                // Both callbacks below hide this progress on the UI thread.
                showProgress();
                NetUtil.request("mtop.lazada.merchant.onboard.registration.app.submit", params, new DegradeMtopListener() {
                    @Override
                    public void onResponseError(String api, String v, JSONObject data) {
                        // A transport or server error shows a generic message and records a
                        // failure.
                        UiThreadUtil.runOnUiThread(() -> {
                            hideProgress();
                            ToastUtil.show(getContext(), "register failed");
                        });
                        AppMonitor.Alarm.commitFail("Page_register_info", "register", api, v);
                    }

                    @Override
                    public void onResponseSuccess(String api, String v, JSONObject data) {
                        UiThreadUtil.runOnUiThread(() -> {
                            hideProgress();
                            // A successful response can still carry an errorInfo array. When it
                            // does, the first entry's content is shown, or a generic message if
                            // that content is empty, and the attempt counts as a failure.
                            JSONArray errorInfo = data.optJSONArray("errorInfo");
                            if (errorInfo != null && errorInfo.length() > 0) {
                                String errorMsg = errorInfo.optJSONObject(0).optString("content");
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    ToastUtil.show(getContext(), errorMsg);
                                } else {
                                    ToastUtil.show(getContext(), "register failed");
                                }

                                AppMonitor.Alarm.commitFail("Page_register_info", "register", api, v);
                            } else {
                                // Only an empty or absent errorInfo counts as success.
                                long time = SystemClock.elapsedRealtime() - startTime;
                                Map<String, String> trackParams = new HashMap<>();
                                trackParams.put("opt_time", time + "");
                                TrackUtil.trackEvent("Page_register_info","Page_register_info_signup_succ", trackParams);
                                ToastUtil.show(getContext(), getResources().getString(R.string.lazada_login_register_success));
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                // CLEAR_TOP together with NEW_TASK starts LoginActivity from a
                                // non-activity-bound context and removes screens above an existing
                                // LoginActivity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The submitted email and password are passed on so the login
                                // screen can sign in with them.
                                intent.putExtra("auto_login_email", params.get("email"));
                                intent.putExtra("auto_login_pw", params.get("password"));
                                startActivity(intent);
                                getActivity().finish();
                                AppMonitor.Alarm.commitSuccess("Page_register_info", "register");
                            }
                        });
                    }
                });
                // Runs right after the request is sent, whatever the outcome.
                TrackUtil.trackClick("Page_register_info","Page_register_info_signup");
            }
        }
    }
}
