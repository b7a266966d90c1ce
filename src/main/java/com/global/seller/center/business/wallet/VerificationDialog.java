/*
 * Shows a dialog that sends an SMS verification code to the wallet's stored phone number, runs a
 * resend countdown on the main thread, and checks that a six-character code was typed. It then
 * passes the nation code, phone, code and dialog to a confirm listener. show builds fresh views
 * each time, while countdown, lastSendTime and codeSent live on the instance, so reopening resumes
 * a running countdown rather than sending again. sendSmsCode and startCountdown share one Handler
 * whose callbacks are cleared on dismiss, on reaching zero and on failure.
 */
package com.global.seller.center.business.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import shared.kit.app.core.business.wallet.R;
import com.global.seller.center.globalui.toast.ToastUtils;
import shared.seller.center.base.middleware.common.language.LanguageUtils;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;
import com.global.seller.center.middleware.kit.utils.StringUtils;
import com.global.seller.center.middleware.net.NetworkUtils;
import com.global.seller.center.middleware.net.mtop.rxjava2.MtopRequestBuilder;

import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.middleware.net.mtop.rxjava2.exception.MtopResponseErrorException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 手机验证码校验的dialog
 */
public class VerificationDialog {

    /**
     * Seconds before a code may be resent; also the value countdown is reset to on each send.
     */
    private static final int COUNTDOWN_SECONDS = 180;
    /**
     * Html template: the label, then the remaining seconds wrapped in an orange font tag.
     */
    private static final String COUNTDOWN_FORMAT = "%s <font color=\"#ff7e0a\">%s</font> s";

    private Dialog dialog;
    private WalletEntryBean walletEntry;
    /**
     * Set only by a successful send; from then on, edits to the code field re-show the sent notice
     * instead of hiding it.
     */
    private boolean codeSent = false;
    private boolean dialogShowing = false;

    private TextView confirmButton;
    private TextView countryCodeView;
    private TextView getCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView phoneErrorView;
    private TextView codeErrorView;

    /**
     * Sent as bizCode with each SMS request; setBizCode only affects requests made after it is
     * called.
     */
    private String bizCode = "manual_withdraw";

    private OnConfirmClickListener confirmListener;

    private String nationCode;
    private String phone;

    /**
     * Seconds left; it keeps its value across dismissals so show can resume it.
     */
    private int countdown = COUNTDOWN_SECONDS;

    private Handler handler;
    /**
     * Set to the elapsed-realtime time of each dismiss; show subtracts it from the current time to
     * resume the countdown.
     */
    private long lastSendTime = 0;

    public VerificationDialog(WalletEntryBean walletEntry) {
        this.walletEntry = walletEntry;
        handler = new Handler(Looper.getMainLooper());
    }

    public boolean show(final Activity activity) {
        // Returns false without building anything when there is no live activity.
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // A new Dialog and view set is built on every call, replacing the references held in the
        // fields.
        dialog = new Dialog(activity, R.style.popupDialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        //获取dialog的布局
        View contentView = inflater.inflate(R.layout.dialog_verification_phone, null);

        ImageView closeView = (ImageView) contentView.findViewById(R.id.dialog_close);

        confirmButton = (TextView) contentView.findViewById(R.id.dialog_confirm);

        countryCodeView = (TextView) contentView.findViewById(R.id.country_code);

        phoneEdit = (EditText) contentView.findViewById(R.id.edit_phone);

        phoneErrorView = (TextView) contentView.findViewById(R.id.phone_error);

        getCodeButton = (TextView) contentView.findViewById(R.id.code_get);

        codeEdit = (EditText) contentView.findViewById(R.id.edit_code);

        codeErrorView = (TextView) contentView.findViewById(R.id.code_error);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(contentView);

        // Width is the screen width minus 24dp on each side.
        int dialogMargin = DisplayUtils.dp2px(24);
        int dialogWidth = DisplayUtils.getScreenWidth() - 2 * dialogMargin;

        Window window = dialog.getWindow();

        //设置dialog的宽高
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        //点击dialog外部可取消
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Dismissing freezes the countdown: the tick callbacks are removed and the time is
        // recorded for show to measure against.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
                lastSendTime = SystemClock.elapsedRealtime();
                handler.removeCallbacksAndMessages(null);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        // heading is the request-language form of the current app language and goes out as the
        // lang parameter of the SMS request.
        LanguageUtils.refresh();
        final String lang = LanguageUtils.getLanguage();
        final String heading = LanguageUtils.getRequestLanguage(lang);

        nationCode = walletEntry.getNationCode();
        countryCodeView.setText("+" + nationCode);

        // The stored phone is only displayed; later edits to phoneEdit are never read back into
        // phone.
        phone = walletEntry.getPhone();
        phoneEdit.setText(phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneErrorView.getVisibility() != View.INVISIBLE) {
                    phoneErrorView.setVisibility(View.INVISIBLE);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code message view doubles as the sent notice and the error line; before a
                // send, typing hides an error, and after a send, typing restores the notice over
                // any error.
                if (!codeSent && codeErrorView.getVisibility() != View.INVISIBLE) {
                    codeErrorView.setVisibility(View.INVISIBLE);
                } else if (codeSent) {
                    showCodeSent(activity);
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode(nationCode, phone, heading, activity);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the number from walletEntry, which is the number the SMS was sent to.
                String phone = VerificationDialog.this.phone;
                String code = codeEdit.getText().toString();
                if (StringUtils.isEmpty(code)) {
                    showCodeError(activity, activity.getResources().getString(R.string.lazada_home_binding_phone_popup_code_error));
                    return;
                }

                // The length must be exactly six; the characters themselves are not checked.
                if (code.length() != 6) {
                    showCodeError(activity, activity.getResources().getString(R.string.lazada_wallet_please_enter_6_digits));
                    return;
                }

               // The dialog is passed on so the listener decides when to close it; nothing here
               // dismisses it after confirm.
               notifyConfirm(nationCode, phone, code, dialog);
            }
        });

        // 上次倒计时未结束时继续剩余的倒计时，否则重新发送验证码
        boolean sendCode = true;
        // Resume example: dismissed with 120 s left and reopened 50 s later, period is 50, so
        // countdown becomes 70 and no code is sent; reopened 130 s later, 120 > 130 fails and a
        // fresh code is sent. Only whole seconds count, because period is truncated by integer
        // division.
        if (countdown > 0) {
            long period = SystemClock.elapsedRealtime() - lastSendTime;
            period = period / 1000;
            if (countdown > period) {
                countdown -= (int) period;
                sendCode = false;
                showCodeSent(activity);
                startCountdown(activity);
            }
        }

        if (sendCode) {
            sendSmsCode(nationCode, phone, heading, activity);
        }

        dialog.show();
        dialogShowing = true;

        return true;
    }

    public void showCodeSent(Activity activity) {
        codeErrorView.setVisibility(View.VISIBLE);
        // Shows the sent notice in grey, in the same view used for red code errors, with the
        // number written as + followed by nation code and phone.
        codeErrorView.setTextColor(activity.getResources().getColor(R.color.qn_7d9a9a));
        codeErrorView.setText(activity.getResources().getString(R.string.lazada_home_binding_phone_popup_phone_number_sent,
                "+" + nationCode + phone));
    }

    /**
     * The first tick runs on the next loop pass rather than a second later, so 180 first shows as
     * 179. Each tick re-posts itself 1000 ms later until countdown hits 0, when the button is
     * enabled with the resend label and all pending callbacks are removed.
     */
    public void startCountdown(final Activity activity) {
        getCodeButton.setEnabled(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown == 0) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(activity.getResources().getString(R.string.lazada_wallet_resend_sms_code));
                    handler.removeCallbacksAndMessages(null);
                } else {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(Html.fromHtml(String.format(COUNTDOWN_FORMAT,
                            activity.getResources().getString(R.string.lazada_wallet_resend_in), countdown)));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    public void showPhoneError(Activity activity, String error) {
        phoneEdit.requestFocus();
        phoneErrorView.setText(error);
        phoneErrorView.setVisibility(View.VISIBLE);
    }

    public void showCodeError(Activity activity, String error) {
        codeEdit.requestFocus();
        codeErrorView.setTextColor(activity.getResources().getColor(R.color.qn_ff4949));
        codeErrorView.setText(error);
        codeErrorView.setVisibility(View.VISIBLE);
    }

    public void sendSmsCode(final String nationCode, final String phone, String lang, final Activity activity) {
        // When offline, only a toast is shown; countdown and button state are left untouched.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.show(activity, R.string.lazada_mtop_networkerror, new Object[0]);
            return;
        }

        // The countdown restarts and the button is disabled before the request goes out, so it
        // cannot be tapped again while the request is pending.
        countdown = COUNTDOWN_SECONDS;

        startCountdown(activity);

        HashMap<String, String> data = new HashMap<>();
        data.put("bizCode", bizCode);
        data.put("lang", lang);
        data.put("phone", phone);
        data.put("nationCode", nationCode);

        // The request runs on the io scheduler and results arrive on the main thread, where the
        // views are touched.
        Observable.create(new MtopRequestBuilder<Boolean>().apiName("mtop.lazada.lsms.wallet.sms.send")
                .params(data)
                .needSession(true)
                .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // A false or null result ends the countdown and re-enables the button
                        // without showing any message.
                        if (result != null && result) {
                            codeSent = true;
                            showCodeSent(activity);
                        } else {
                            codeSent = false;
                            countdown = 0;
                            getCodeButton.setEnabled(true);
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error also ends the countdown; server errors appear with their
                        // message under the phone field, and everything else as a network toast.
                        codeSent = false;
                        countdown = 0;
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(activity.getResources().getString(R.string.lazada_wallet_resend_sms_code));
                        handler.removeCallbacksAndMessages(null);

                        if (throwable instanceof MtopResponseErrorException) {
                            showPhoneError(activity, throwable.getMessage());
                        } else {
                            ToastUtils.show(activity, R.string.lazada_mtop_networkerror, new Object[0]);
                        }
                    }
                });
    }

    /**
     * Without a listener set, confirming does nothing.
     */
    public void notifyConfirm(final String nationCode, final String phone, final String code, Dialog dialog) {
        if (confirmListener != null) {
            confirmListener.onClick(nationCode, phone, code, dialog);
        }
    }

    /**
     * Dismissing this way also runs the onDismiss bookkeeping, so a later show resumes the
     * countdown.
     */
    public void dismiss2() {
       if(dialog != null && dialog.isShowing()){
           dialog.dismiss();
       }
    }

    public void setBizCode(String bizCode){
        this.bizCode = bizCode;
    }

    public void setConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmClickListener {
        void onClick(final String nationCode, final String phone, final String code, Dialog dialog);
    }
}
