/*
 * Shows the detail of one wallet transaction, either from a FinanceBean passed in the launching
 * intent or from a TransactionDetailBean loaded through the presenter. onCreate inflates the
 * layout, binds the views in initView, then takes one of two paths: with a serialized FinanceBean
 * it renders at once through fillFinanceDetail, otherwise it shows a loading state and asks the
 * presenter for the detail by id. The IView callbacks showSuccessPage and showErrorPage end that
 * loading state. Both render paths split into a withdrawal layout and a settlement layout, fill
 * labelled TransactionItemView rows, and map the numeric status to a label and colour.
 */
package com.global.seller.center.business.wallet.transaction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.business.wallet.R;
import com.global.seller.center.business.wallet.presenter.TransactionDetailPresenter;
import com.global.seller.center.middleware.kit.utils.StringUtils;

import com.global.seller.center.business.wallet.entry.bean.FinanceBean;
import com.global.seller.center.business.wallet.view.TransactionItemView;
import com.global.seller.center.middleware.ui.mvp.IView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * The activity serves as the IView for its own presenter, which createPresenter builds; the view
 * fields stay null until initView runs, so every render method depends on onCreate having run
 * first.
 */
public class TransactionDetailActivity extends MVPBaseActivity<TransactionDetailPresenter> implements IView<TransactionDetailBean> {


    /**
     * Views bound in initView. Most rows are made visible only by the render methods, so a row
     * that a path never touches keeps the visibility the layout gives it.
     */
    public LinearLayout withdrawalLayout;
    public TextView withdrawalTitle;
    public TextView withdrawalAmount;
    public TextView withdrawalStatus;
    public View withdrawalDivider;
    public LinearLayout reasonLayout;
    public TextView reasonText;
    public View reasonSpace;
    public TransactionItemView transactionNoView;
    public TransactionItemView timeView;
    public TransactionItemView returnedTimeView;
    public TransactionItemView remarkView;
    public TransactionItemView amountView;
    public TransactionItemView actualAmountView;
    public TransactionItemView bankAccountView;
    /**
     * Read from the "extra_transaction_id" intent extra; it is used only for the network request
     * when no FinanceBean was passed.
     */
    public String transactionId;
    public FinanceBean financeBean;

    /**
     * A non-empty bank account selects the withdrawal layout; otherwise the settlement layout is
     * used, with the amount in green. The rows set after the if/else run for both layouts, so
     * where a branch and the common part write the same row, the common part's title and value are
     * the ones left on screen.
     */
    private void fillFinanceDetail(FinanceBean data) {
        withdrawalLayout.setVisibility(View.VISIBLE);
        withdrawalAmount.setText(data.getAmount());
        reasonSpace.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(data.getBankAccount())) {
            withdrawalTitle.setText(getResources().getString(R.string.lazada_wallet_withdrawal));
            amountView.setVisibility(View.VISIBLE);
            amountView.setTitle(getResources().getString(R.string.lazada_wallet_withdrawal_amount_params, data.getCurrency()));
            // Amount and fee are passed as the two arguments of one formatted string resource, so
            // both appear in a single row value.
            amountView.setValue(getResources().getString(R.string.lazada_wallet_withdrawal_fee, data.getAmount(),data.getFee()));
            bankAccountView.setVisibility(View.VISIBLE);
            bankAccountView.setTitle(getResources().getString(R.string.lazada_wallet_bank_account));
            bankAccountView.setValue(data.getBankAccount());
        } else {
            withdrawalAmount.setTextColor(getResources().getColor(R.color.qn_4caf50));
            withdrawalTitle.setText(getResources().getString(R.string.lazada_wallet_settlement));
            amountView.setVisibility(View.VISIBLE);
            // Settlement labels are hard-coded text rather than string resources, built around the
            // currency code, for example a currency of "PHP" gives a title ending in "(PHP)".
            amountView.setTitle("出賬金額(" + data.getCurrency() + ")");
            // The debit amount is in minor units. Grouping separators are dropped and the value is
            // scaled by 100 without truncation, so "12345" shows as "+123.45".
            amountView.setValue("+" + new BigDecimal(data.getDebitAmount().replace(",", "")).movePointLeft(2).toPlainString());

            actualAmountView.setVisibility(View.VISIBLE);
            actualAmountView.setTitle("餘額(" + data.getCurrency() + ")");
            // The balance gets a literal "+" prefix; the amount string is not parsed or
            // reformatted.
            actualAmountView.setValue("+" + data.getAmount());

            returnedTimeView.setVisibility(View.VISIBLE);
            // In the settlement layout the returned-time row is reused to show the fund flow
            // serial number from getTransactionId.
            returnedTimeView.setTitle("資金流水號");
            returnedTimeView.setValue(data.getTransactionId());

            transactionNoView.setVisibility(View.VISIBLE);
            transactionNoView.setTitle(getResources().getString(R.string.lazada_wallet_transaction_no));
            transactionNoView.setValue(data.getMemo());
        }
        remarkView.setVisibility(View.VISIBLE);
        remarkView.setTitle(getResources().getString(R.string.lazada_wallet_remark_for_order_detail_please_refer_to));
        remarkView.setValue(data.getMemo());
        transactionNoView.setVisibility(View.VISIBLE);
        transactionNoView.setTitle(getResources().getString(R.string.lazada_wallet_transaction_no));
        transactionNoView.setValue(data.getTransactionId());
        timeView.setVisibility(View.VISIBLE);
        timeView.setTitle(getResources().getString(R.string.lazada_wallet_time));
        timeView.setValue(data.getDateTime());

        // Status 1 is successful and 2 is processing; 3 is failed and 4 is failed with a
        // "returned" suffix, both in red. Any other value leaves the status text as the layout
        // defines it. This path shows no reject reason or return time.
        switch (data.getStatus()) {
            case 1:
                withdrawalStatus.setText(getResources().getString(R.string.lazada_wallet_successful));
                break;
            case 2:
                withdrawalStatus.setText(getResources().getString(R.string.lazada_wallet_processing));
                break;
            case 3:
                withdrawalStatus.setText(getResources().getString(R.string.lazada_wallet_failed));
                withdrawalStatus.setTextColor(getResources().getColor(R.color.qn_f44336));
                break;
            case 4:
                withdrawalStatus.setText(getResources().getString(R.string.lazada_wallet_failed) + "(" + getResources().getString(R.string.lazada_wallet_returned) + ")");
                withdrawalStatus.setTextColor(getResources().getColor(R.color.qn_f44336));
                break;
        }
    }

    /**
     * Must run after setContentView, because findViewById only searches the inflated content view.
     * Resource ids such as withdrawal_divid are used as they stand.
     */
    private void initView() {

        withdrawalLayout = findViewById(R.id.withdrawal_layout);
        withdrawalTitle = findViewById(R.id.withdrawal_title);

        withdrawalAmount = findViewById(R.id.withdrawal_amount);
        withdrawalStatus = findViewById(R.id.withdrawal_status);
        withdrawalDivider = findViewById(R.id.withdrawal_divid);
        reasonLayout = findViewById(R.id.reason_layout);
        reasonText = findViewById(R.id.reason);
        reasonSpace = findViewById(R.id.reason_space);

        transactionNoView = findViewById(R.id.no);
        timeView = findViewById(R.id.time);
        returnedTimeView = findViewById(R.id.returned_time);
        remarkView = findViewById(R.id.remark);
        amountView = findViewById(R.id.amount);
        actualAmountView = findViewById(R.id.actual_amount);
        bankAccountView = findViewById(R.id.bank_account);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before initView and before any render method, since every one of
        // them writes to the bound views.
        setContentView(R.layout.activity_wallet_transaction_detail);
        initBaseView();
        initView();
        transactionId = getIntent().getStringExtra("extra_transaction_id");
        // The cast yields null when the extra is absent, which selects the network path below.
        financeBean = (FinanceBean) getIntent().getSerializableExtra("extra_transaction_data");
        if (financeBean == null) {
            // no data passed in: load the detail by its id
            showLoading();
            // Capacity 2 fits the single entry without resizing.
            HashMap<String, String> params = new HashMap<>(2);
            params.put("transactionId", transactionId);
            // The id is sent under the "transactionId" key. It may be null if the launching intent
            // carried no id extra.
            presenter.requestTransactionDetail(params);
        } else {
            fillFinanceDetail(financeBean);
        }
    }

    @Override
    public void showErrorPage(Throwable throwable) {
        // Only the loading state is cleared; no message is shown, and the views keep their layout
        // defaults.
        hideLoading();
    }

    @Override
    public TransactionDetailPresenter createPresenter() {
        return new TransactionDetailPresenter();
    }

    @Override
    public void showSuccessPage(TransactionDetailBean data) {
        hideLoading();
        withdrawalLayout.setVisibility(View.VISIBLE);
        withdrawalAmount.setText(data.getCurrency() + " " + data.getWithdrawAmount());
        reasonSpace.setVisibility(View.VISIBLE);
        if (data.getWithdrawAmount().startsWith("-")) {  //提现信息
            withdrawalTitle.setText(getResources().getString(R.string.lazada_wallet_withdrawal));
            amountView.setVisibility(View.VISIBLE);
            amountView.setTitle(getResources().getString(R.string.lazada_wallet_withdrawal_amount_params, data.getCurrency()));
            // The amount is shown without its sign. The fee is derived by the bean as the amount
            // minus the actual amount.
            amountView.setValue(getResources().getString(R.string.lazada_wallet_withdrawal_fee, data.getPositiveAmount(),data.getFee()));

            actualAmountView.setVisibility(View.VISIBLE);
            actualAmountView.setTitle(getResources().getString(R.string.lazada_wallet_actual_amount_params, data.getCurrency()));
            actualAmountView.setValue(data.getPositiveActualAmount());

            bankAccountView.setVisibility(View.VISIBLE);
            bankAccountView.setTitle(getResources().getString(R.string.lazada_wallet_bank_account));
            // This branch reads bankCardDO three times without a check, so every withdrawal detail
            // needs card info. The row shows the owner name and short tail, with the bank name as
            // the sub value.
            bankAccountView.setValue(data.getBankCardDO().getBankcardOwnerName() + " " + data.getBankCardDO().getShortBankTail());
            bankAccountView.setSubValue(data.getBankCardDO().getBankName());
        } else {
            withdrawalAmount.setTextColor(getResources().getColor(R.color.qn_4caf50));
            withdrawalTitle.setText(getResources().getString(R.string.lazada_wallet_settlement));
            // In the settlement layout the remark row appears only when the remark is non-empty.
            if (StringUtils.isNotEmpty(data.getRemark())) {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setTitle(getResources().getString(R.string.lazada_wallet_remark_for_order_detail_please_refer_to));
                remarkView.setValue(data.getRemark());
            }
        }
        transactionNoView.setVisibility(View.VISIBLE);
        transactionNoView.setTitle(getResources().getString(R.string.lazada_wallet_transaction_no));
        transactionNoView.setValue(data.getTransactionId());
        timeView.setVisibility(View.VISIBLE);
        timeView.setTitle(getResources().getString(R.string.lazada_wallet_time));
        timeView.setValue(data.getDateTime());

        switch (data.getStatus()) {
            case 1:
                withdrawalStatus.setText(getResources().getString(R.string.lazada_wallet_successful));
                break;
            case 2:
                withdrawalStatus.setText(getResources().getString(R.string.lazada_wallet_processing));
                break;
            case 3:
                // For a failed status the divider and reason block appear only when the server
                // sent a non-empty reject reason.
                if (StringUtils.isNotEmpty(data.getRejectReason())) {
                    withdrawalDivider.setVisibility(View.VISIBLE);
                    reasonLayout.setVisibility(View.VISIBLE);
                    reasonText.setText(data.getRejectReason());
                }
                withdrawalStatus.setText(getResources().getString(R.string.lazada_wallet_failed));
                withdrawalStatus.setTextColor(getResources().getColor(R.color.qn_f44336));
                break;
            case 4:
                if (StringUtils.isNotEmpty(data.getRejectReason())) {
                    withdrawalDivider.setVisibility(View.VISIBLE);
                    reasonLayout.setVisibility(View.VISIBLE);
                    reasonText.setText(data.getRejectReason());
                }
                withdrawalStatus.setText(getResources().getString(R.string.lazada_wallet_failed) + "(" + getResources().getString(R.string.lazada_wallet_returned) + ")");
                withdrawalStatus.setTextColor(getResources().getColor(R.color.qn_f44336));
                // For a returned withdrawal the time row is relabelled as the withdrawal time. The
                // separate returned-time row is added only when a return time is present.
                timeView.setTitle(getResources().getString(R.string.lazada_wallet_withdrawal_time));
                if (StringUtils.isNotEmpty(data.getReturnTime())) {
                    returnedTimeView.setVisibility(View.VISIBLE);
                    returnedTimeView.setTitle(getResources().getString(R.string.lazada_wallet_returned_time));
                    returnedTimeView.setValue(data.getReturnTime());
                }
                break;
        }

    }
}
