/*
 * Shows the seller's payout bank card and auto-withdrawal settings, and lets the user switch auto
 * withdrawal on or off. The card labels are first filled from the wallet entry bean in the launch
 * intent, then overwritten by AutoWithDrawInfoPresenter's response. The switch cannot be toggled
 * directly, so every tap goes through the mask listener. Turning it off needs a confirm dialog,
 * and turning it on needs a prior manual withdrawal plus phone verification. Both paths end in
 * requestAutoWithDraw, and the switch flips only when the presenter reports back through
 * showSuccessPage.
 */
package com.global.seller.center.business.wallet.autowithdraw;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.seller.common.core.business.wallet.R;
import com.global.seller.center.business.wallet.WalletConstants;
import com.global.seller.center.business.wallet.autowithdraw.AutoWithDrawInfoPresenter;
import com.global.seller.center.business.wallet.autowithdraw.AutoWithDrawPresenter;
import com.global.seller.center.middleware.track.TrackUtil;
import com.global.seller.center.globalui.toast.ToastUtil;

import com.global.seller.center.business.wallet.VerificationDialog;
import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.middleware.net.mtop.rxjava2.exception.MtopResponseErrorException;
import com.global.seller.center.middleware.ui.mvp.IView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;
import com.global.seller.center.middleware.ui.utils.DialogUtil;
import com.global.seller.center.middleware.ui.view.SwitchMenuLayout;

import java.util.HashMap;

public class AutoWithDrawActivity extends MVPBaseActivity<AutoWithDrawPresenter> implements IView<Boolean> {
    public TextView cardNameView;
    public TextView bankNameView;
    public TextView amountFeeView;
    public TextView withdrawTimeView;
    public SwitchMenuLayout switchMenu;

    /**
     * Copied from the entry bean in readIntent. False blocks enabling auto withdrawal before any
     * request is sent.
     */
    public boolean hasManualWithdraw;
    public WalletEntryBean walletEntry;
    /**
     * Built lazily on the first enable attempt and reused afterwards. It is dismissed on success,
     * on most errors and in onDestroy.
     */
    public VerificationDialog verificationDialog;

    private void initView() {
        cardNameView = findViewById(R.id.card_name);
        bankNameView = findViewById(R.id.bank_name);
        switchMenu = findViewById(R.id.menu_auto);
        amountFeeView = findViewById(R.id.amount_fee);
        withdrawTimeView = findViewById(R.id.withdraw_time);

        switchMenu.setTitle(getResources().getString(R.string.lazada_wallet_auto_withdrawal));
        // Keeps the displayed state tied to the server, since only showSuccessPage changes it.
        // Taps reach the mask listener instead.
        switchMenu.setSwitchButtonClickable(false);
        switchMenu.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked switch means the tap asks to turn auto withdrawal off.
                if (switchMenu.isChecked()) {
                    DialogUtil.showConfirmDialog(AutoWithDrawActivity.this, getResources().getString(R.string.lazada_wallet_turn_off_auto_withdrawal),
                            getResources().getString(R.string.lazada_wallet_are_you_sure_you_want_to_turn_off_withdrawal),
                            getResources().getString(R.string.lazada_wallet_confirm), new DialogUtil.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Turning off sends no phone, nation code or captcha, only
                                    // autoWithdrawOn=false.
                                    requestAutoWithDraw(null, null, null, false);
                                }
                            });
                } else {
                    // New users get an alert and no request; the early return also skips the click
                    // tracking below.
                    if (!hasManualWithdraw) {
                        DialogUtil.showAlertDialog(AutoWithDrawActivity.this, null, getResources().getString(R.string.lazada_wallet_sorry_new_users_need_to_manually_withdraw),
                                getResources().getString(R.string.lazada_wallet_got_it), null);
                        return;
                    }

                    // The verification code entered in the dialog is forwarded with on=true, so
                    // the server receives the phone details and captcha together.
                    if (verificationDialog == null) {
                        verificationDialog = new VerificationDialog(walletEntry);
                        verificationDialog.setBizCode("auto_withdraw");
                        verificationDialog.setConfirmListener(new VerificationDialog.OnConfirmClickListener() {
                            @Override
                            public void onClick(String nationCode, String phoneNumber, String verifyCode, Dialog dialog) {
                                requestAutoWithDraw(nationCode, phoneNumber, verifyCode, true);
                            }
                        });
                    }
                    verificationDialog.show(AutoWithDrawActivity.this);
                }
                // Tracked for both the confirm and verification paths, but not for the blocked
                // new-user case.
                TrackUtil.trackClick("Page_Wallet_Autowithdraw", "switch");
            }
        });

        // Dereferences getBankCardInfo(), so the intent bean must carry a card; onCreate has
        // already ensured walletEntry itself is non-null.
        cardNameView.setText(walletEntry.getBankCardInfo().getShortBankTail() + " " + walletEntry.getBankCardInfo().getBankcardOwnerName());
        bankNameView.setText(walletEntry.getBankCardInfo().getBankName());
        switchMenu.setChecked(walletEntry.getIsAutoWithDraw());
    }

    /**
     * With no extras, or a missing "extra_wallet", walletEntry stays null and hasManualWithdraw
     * stays false.
     */
    private void readIntent() {
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            walletEntry = (WalletEntryBean) bun.get("extra_wallet");
            hasManualWithdraw = walletEntry != null && walletEntry.isHasManualWithdraw();
        }
    }

    /**
     * Uses a separate presenter with its own anonymous view, so this load never reaches this
     * activity's showSuccessPage or showErrorPage. Errors are ignored and the intent values stay
     * on screen.
     */
    private void loadAutoWithDraw() {
        AutoWithDrawInfoPresenter request = new AutoWithDrawInfoPresenter();
        request.attachView(new IView<AutoWithDrawBean>() {
            @Override
            public void showSuccessPage(AutoWithDrawBean bean) {
                updateInfo(bean);
            }

            @Override
            public void showErrorPage(Throwable error) {
            }
        });

        request.request((HashMap) null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindowStyle();
        setContentView(R.layout.activity_wallet_autowithdrawal);

        readIntent();
        // Finishing before initView avoids dereferencing a null bean there.
        if (walletEntry == null) {
            finish();
            return;
        }

        initView();
        loadAutoWithDraw();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (verificationDialog != null) {
            verificationDialog.dismiss2();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        TrackUtil.pageDisappear(this, WalletConstants.TRACK_PAGE, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackUtil.pageAppear(this, "Page_Wallet_Main");
    }

    /**
     * The Boolean payload is not read; success means the server accepted the opposite of the
     * current state. Example: the switch is on, the user confirms turning off, success unchecks it
     * and no toast is shown.
     */
    @Override
    public void showSuccessPage(Boolean b) {
        hideLoading();
        if (verificationDialog != null) {
            verificationDialog.dismiss2();
        }

        switchMenu.setChecked(!switchMenu.isChecked());
        if (switchMenu.isChecked()) {
            ToastUtil.showToast(this, getResources().getString(R.string.lazada_wallet_congratulations_turned_on_the_auto_withdrawal));
        }
    }

    /**
     * On error the switch keeps its old state.
     */
    @Override
    public void showErrorPage(Throwable e) {
        hideLoading();
        if (e instanceof MtopResponseErrorException) {
            // Returns with the dialog still open so the user can re-enter the code.
            if ("LSMS_USER_E0002".equals(((MtopResponseErrorException) e).getCode())) { //验证码错误
                if (verificationDialog != null) {
                    verificationDialog.showCodeError(this, e.getMessage());
                }
                return;
            } else {
                ToastUtil.showToast(this, e.getMessage());
            }
        }
        // Reached for other Mtop errors after the toast and for non-Mtop errors without any
        // message; both close the dialog.
        if (verificationDialog != null) {
            verificationDialog.dismiss2();
        }
    }

    @Override
    public AutoWithDrawPresenter createPresenter() {
        return new AutoWithDrawPresenter();
    }

    /**
     * A null response leaves the intent-based labels; a non-null one must contain a bank card.
     */
    private void updateInfo(AutoWithDrawBean autoWithDrawBean) {
        if (autoWithDrawBean == null) {
            return;
        }
        cardNameView.setText(autoWithDrawBean.getBankCardDO().getShortBankTail() + " " + autoWithDrawBean.getBankCardDO().getBankcardOwnerName());
        bankNameView.setText(autoWithDrawBean.getBankCardDO().getBankName());
        amountFeeView.setText(autoWithDrawBean.getWithdrawAmount());
        withdrawTimeView.setText(autoWithDrawBean.getWithdrawFrequency());
    }

    /**
     * Always puts all four keys, including null values on the turn-off path; "on" becomes the
     * string "true" or "false".
     */
    private void requestAutoWithDraw(String nationCode, String phoneNumber, String verifyCode, boolean on) {
        showLoading();

        HashMap<String, String> opts = new HashMap<>();
        opts.put("autoWithdrawOn", String.valueOf(on));
        opts.put("captchaCode", verifyCode);
        opts.put("nationCode", nationCode);
        opts.put("phone", phoneNumber);

        presenter.switchAutoWithDraw(opts);
    }
}
