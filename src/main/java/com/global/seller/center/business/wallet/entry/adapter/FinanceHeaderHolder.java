/*
 * Header holder for the wallet list. bind fills balance, currency, auto-withdraw status, bank card
 * and pending amounts from a WalletEntryBean and keeps that bean in walletEntry. One onClick
 * handler dispatches taps by view id to toasts, dialogs, withdrawal or settings screens and
 * tracking events, and several branches depend on whether the current site uses the Taiwan setting
 * page. Clicks read walletEntry, so bind must run before any tap is handled, and the dialog paths
 * cast context to Activity, so the holder needs an Activity context.
 */
package com.global.seller.center.business.wallet.entry.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.global.seller.center.business.wallet.R;
import com.global.seller.center.globalui.toast.ToastUtil;
import lib.core.base.kit.common.util.tools.NumberUtil;
import com.global.seller.center.middleware.base.utils.ViewUtil;
import com.global.seller.center.middleware.core.AppConfig;
import com.global.seller.center.middleware.core.site.SiteManager;
import com.global.seller.center.middleware.core.utils.StringUtil;
import com.global.seller.center.middleware.track.TrackHelper;

import com.global.seller.center.business.wallet.autowithdraw.AutoWithDrawActivity;
import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.business.wallet.view.OnFilterClickListener;
import com.global.seller.center.business.wallet.view.TransactionFilterView;
import com.global.seller.center.business.wallet.withdrawal.WithDrawalFirstActivity;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.ui.utils.DialogUtil;
import com.global.seller.center.router.api.INavigatorService;

/**
 * 列表 header 显示余额，提现功能
 */
public class FinanceHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    //币种
    public TextView currencyText = null;
    //金额
    public TextView balanceText = null;
    //提现
    public TextView withdrawButton = null;
    //自动提现 状态
    public TextView autoStatusText = null;
    //自动提现 设置 label
    public TextView withdrawSettingText = null;
    //银行卡设置 label
    public TextView bankSettingText = null;
    //银行卡号后4位
    public TextView bankTailText = null;
    //银行名称
    public TextView bankNameText = null;
    //待放款
    public TextView processingText = null;
    //可提现余额
    public TextView availableText = null;

    public Context context;
    public WalletEntryBean walletEntry;

    public TransactionFilterView transactionFilterView;
    public TextView processingTipText = null;

    public ImageView autoTipIcon;
    public LinearLayout balanceProcessingLayout;

    public FinanceHeaderHolder(View itemView, Context ctx) {
        super(itemView);
        context = ctx;
        currencyText = itemView.findViewById(R.id.currency);
        balanceText = itemView.findViewById(R.id.balance);
        balanceProcessingLayout = itemView.findViewById(R.id.balance_processing);
        withdrawButton = itemView.findViewById(R.id.withdraw);
        autoStatusText = itemView.findViewById(R.id.auto_status);
        withdrawSettingText = itemView.findViewById(R.id.withdraw_setting);
        bankSettingText = itemView.findViewById(R.id.bank_setting);
        bankTailText = itemView.findViewById(R.id.bank_tail);
        bankNameText = itemView.findViewById(R.id.bank_name);
        processingText = itemView.findViewById(R.id.processing_text);
        availableText = itemView.findViewById(R.id.available_text);
        processingTipText = itemView.findViewById(R.id.processing_tip);
        transactionFilterView = itemView.findViewById(R.id.transaction_filter);
        autoTipIcon = itemView.findViewById(R.id.auto_tip);

        // All five tappable views share this holder as their listener; onClick tells them apart by
        // id.
        withdrawButton.setOnClickListener(this);
        withdrawSettingText.setOnClickListener(this);
        bankSettingText.setOnClickListener(this);
        processingTipText.setOnClickListener(this);
        autoTipIcon.setOnClickListener(this);
        // Enlarges the touch area of the three smallest targets by 10, as ViewUtil interprets that
        // value.
        ViewUtil.expandTouchArea(bankSettingText, 10);
        ViewUtil.expandTouchArea(autoTipIcon, 10);
        ViewUtil.expandTouchArea(processingTipText, 10);

    }

    public void bind(WalletEntryBean wallet) {
        // wallet and its bank card info must be non-null, since both are dereferenced without
        // checks.
        walletEntry = wallet;

        currencyText.setText(context.getResources().getString(R.string.lazada_wallet_balance_params, wallet.getCurrency()));
        balanceText.setText(wallet.getBalance());
        // Auto-withdraw on and off differ in both label and color, so these two lines must stay in
        // step.
        autoStatusText.setText(wallet.getIsAutoWithDraw() ? context.getResources().getString(R.string.lazada_wallet_on)
                : context.getResources().getString(R.string.lazada_wallet_off));

        autoStatusText.setTextColor(wallet.getIsAutoWithDraw() ? context.getResources().getColor(R.color.qn_4caf50)
                : context.getResources().getColor(R.color.qn_f5a623));

        bankTailText.setText(wallet.getBankCardInfo().getShortBankTail());
        bankNameText.setText(wallet.getBankCardInfo().getBankName());
        processingText.setText(wallet.getProcessing());
        availableText.setText(wallet.getAvailable());
        // On the Taiwan setting page the button is always enabled; elsewhere it is disabled when
        // withdrawals are frozen or the withdraw status is false, and enabled only when neither
        // holds.
        if (SiteManager.getInstance().getCurrentSite().isTaiwanSettingPage()) {
            withdrawButton.setEnabled(true);
        } else {
            if (walletEntry.getWithdrawFrozenStatus() || !walletEntry.getWithdrawStatus()) {
                withdrawButton.setEnabled(false);
            } else {
                withdrawButton.setEnabled(true);
            }
        }
        // Hides the pending-amount block when processing is empty or parses to zero or less:
        // "0.00" hides it, "12.5" shows it.
        if (StringUtil.isEmpty(walletEntry.getProcessing()) || NumberUtil.parseDouble(walletEntry.getProcessing()) <= 0) {
            balanceProcessingLayout.setVisibility(View.GONE);
        } else {
            balanceProcessingLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

        // The two tip targets only show a toast; of the two, only the auto tip also sends a
        // tracking click.
        if (v.getId() == R.id.processing_tip) {
            ToastUtil.show(context, R.string.lazada_wallet_amount_under_verification);

        } else if (v.getId() == R.id.auto_tip) {
            ToastUtil.show(context, R.string.lazada_wallet_automatically_withdraw_all);
            TrackHelper.sendClick("Page_Wallet_Main", "autoWithdrawTip");

        } else if (v.getId() == R.id.withdraw) {

           // Taiwan sites route through Dragon to the withdrawal path with clear-top and new-task
           // flags, passing the wallet as a serializable extra, and skip the local checks below.
           if (SiteManager.getInstance().getCurrentSite().isTaiwanSettingPage()) {
               Dragon.navigation(context, NavUri.get().scheme(AppConfig.getScheme()).host(AppConfig.getHost()).path("/tw_wallet/withdrawal"))
                       .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                       .thenExtra()
                       .putSerializable("extra_wallet", walletEntry)
                       .start();

           } else {
               // The checks run in order, and the first one that fails shows a dialog: nothing
               // available, then below the minimum, then no payouts left. For example, available
               // "50" with minimum "100" passes the first check and stops at the second, so the
               // minimum-amount dialog appears with the minimum and currency filled in.
               if (NumberUtil.parseDouble(walletEntry.getAvailable()) <= 0) {
                   DialogUtil.b((Activity) context, null, context.getResources().getString(R.string.lazada_wallet_no_amount_can_be_withdrawn),
                           context.getResources().getString(R.string.lazada_wallet_got_it), null);

               } else if (NumberUtil.parseDouble(walletEntry.getAvailable()) < NumberUtil.parseDouble(walletEntry.getMinAmount())) {
                   DialogUtil.b((Activity) context, null,
                           context.getResources()
                                   .getString(R.string.lazada_wallet_balance_is_less_than_the_minimum_params, walletEntry.getMinAmount(), walletEntry.getCurrency()),
                           context.getResources().getString(R.string.lazada_wallet_got_it), null);
               } else if (walletEntry.getPayOutRemainCount() <= 0) {
                   DialogUtil.b((Activity) context, null, context.getResources().getString(R.string.lazada_wallet_you_already_withdrawed_one_time_today),
                           context.getResources().getString(R.string.lazada_wallet_got_it), null);
               } else {
                   // Reached only when available is positive, at least the minimum, and
                   // payOutRemainCount is above zero.
                   Intent intent = new Intent(context, WithDrawalFirstActivity.class);
                   intent.putExtra("extra_wallet", walletEntry);
                   context.startActivity(intent);
               }
           }
            // Sent for every withdraw tap, whichever branch above ran.
            TrackHelper.sendClick("Page_Wallet_Main", "withdraw");

        } else if (v.getId() == R.id.withdraw_setting) {
            // Users without a manual withdrawal on record get an explanatory dialog instead of the
            // auto-withdraw settings screen.
            if (!walletEntry.isHasManualWithdraw()) {
                DialogUtil.b((Activity) context, null, context.getResources().getString(R.string.lazada_wallet_sorry_new_users_need_to_manually_withdraw),
                        context.getResources().getString(R.string.lazada_wallet_got_it), null);
            } else {
                Intent intent = new Intent(context, AutoWithDrawActivity.class);
                intent.putExtra("extra_wallet", walletEntry);
                context.startActivity(intent);
            }

            TrackHelper.sendClick("Page_Wallet_Main", "autoWithdrawSetting");

        } else if (v.getId() == R.id.bank_setting) {

            // Taiwan sites open the bank card list; other sites open the common form page with
            // group 5 and, only on this path, send the bankEdit tracking click.
            if (SiteManager.getInstance().getCurrentSite().isTaiwanSettingPage()) {
                ARouter.getInstance().navigation(INavigatorService.class).navigate(context, "qap:///bank-card-list.js");
            } else {
                ARouter.getInstance().navigation(INavigatorService.class).navigate(context, "qap:///common-form-page.js?groupId=5");
                TrackHelper.sendClick("Page_Wallet_Main", "bankEdit");
            }
        }
    }

    public void setFilterClickListener(OnFilterClickListener filterClickListener) {
        // Forwards straight to the filter view inside this header, so the listener applies to this
        // holder only.
        transactionFilterView.setOnFilterClickListener(filterClickListener);
    }
}
