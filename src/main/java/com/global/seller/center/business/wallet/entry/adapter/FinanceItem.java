/*
 * Row holder for one wallet transaction. bindData copies a FinanceBean into the title, amount,
 * date and status views and keeps the bean and its transaction ID. A tap on the row opens
 * TransactionDetailActivity with that ID. Subclasses can override initViews, which the constructor
 * calls, to skip the view lookups.
 */
package com.global.seller.center.business.wallet.entry.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.wallet.R;
import com.global.seller.center.middleware.core.utils.StringUtil;
import com.global.seller.center.middleware.track.TrackHelper;

import com.global.seller.center.business.wallet.entry.bean.FinanceBean;
import com.global.seller.center.business.wallet.transaction.TransactionDetailActivity;

/**
 *
 * 账户明细某一项
 */
public class FinanceItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View rootView;
    public Context context;

    public TextView titleText;//列表文本
    public TextView statusText;//状态
    public TextView amountText;//金额
    public TextView dateText;//日期

    public String transactionId;

    public String transactionType; //交易类型

    public FinanceBean financeBean;

    public FinanceItem(View view, Context context1) {

        super(view);

        context = context1;
        rootView = view;

        // Runs from the constructor, so an override sees rootView and context already set but none
        // of its own subclass fields initialised yet.
        initViews();
    }


    public void initViews() {

        titleText = rootView.findViewById(R.id.title);
        amountText = rootView.findViewById(R.id.amount);
        statusText = rootView.findViewById(R.id.status);
        dateText = rootView.findViewById(R.id.date);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

            Intent intent = new Intent(context, TransactionDetailActivity.class);
            intent.putExtra("extra_transaction_id", transactionId);
            // The full bean goes along only when it carries a credit amount or a fee; otherwise
            // the detail screen receives just the transaction ID.
            if(!TextUtils.isEmpty(financeBean.getCreditAmount()) || !TextUtils.isEmpty(financeBean.getFee())) {
                intent.putExtra("extra_transaction_data", financeBean);
            }

            context.startActivity(intent);
            TrackHelper.sendClick("Page_Wallet_Main", "transactionItem");
    }

    public void bindData(FinanceBean financeItem, int position) {
        financeBean = financeItem;
        if (financeItem == null) {
            // A null bean keeps the holder's slot but hides its content; financeBean is still
            // overwritten with null.
            itemView.setVisibility(View.INVISIBLE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            transactionId = financeItem.getTransactionId();

            transactionType = financeItem.getTransactionType();
            if (StringUtil.isNotEmpty(transactionType)) {
                // Empty or null types are left as they are and shown unchanged.
                transactionType = transactionType.toUpperCase();
            }

            titleText.setText(transactionType);

            // Holders are recycled, so the size is reset before deciding whether to shrink it.
            amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); //重置默认文本大小
            if (StringUtil.isNotEmpty(financeItem.getAmount())) {
                // Shrinks to 13sp when the integer part reaches 13 characters: "1234567890123.45"
                // has its dot at index 13 and shrinks, while "123.45" stays at 16sp; without a dot
                // the whole length is compared.
                if (financeItem.getAmount().contains(".")) {
                    if (financeItem.getAmount().indexOf(".") >= 13) {
                        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                } else if (financeItem.getAmount().length() >= 13) {
                    amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
            }

            amountText.setText(financeItem.getAmount());
            dateText.setText(financeItem.getDateTime());

            setStatus(financeItem.getStatus());

            // A leading "-" means an outflow.
            if (financeItem.getAmount() != null && financeItem.getAmount().startsWith("-")) {
                amountText.setTextColor(context.getResources().getColor(R.color.qn_f5a623));
            } else {
                amountText.setTextColor(context.getResources().getColor(R.color.qn_4caf50));
            }
        }
    }

    /**
     * 设置status
     * 1：正常 2：pending 3 : 失败 4:退换货
     */
    private void setStatus(int status) {
        // These defaults apply to any code not matched below, so an unknown status reads as
        // successful in the default color; only codes 3 and 4 change the color.
        int label = R.string.lazada_wallet_successful;
        int statusColor = R.color.qn_5e676e;

        switch (status) {
            case 1:
                label = R.string.lazada_wallet_successful;
                break;

            case 2:
                label = R.string.lazada_wallet_processing;
                break;

            case 3:
                statusColor = R.color.qn_f44336;
                label = R.string.lazada_wallet_failed;
                break;

            case 4:
                statusColor = R.color.qn_f44336;
                label = R.string.lazada_wallet_returned;
                break;

            default:
                break;
        }

        statusText.setTextColor(context.getResources().getColor(statusColor));
        statusText.setText(context.getResources().getString(label));
    }
}
