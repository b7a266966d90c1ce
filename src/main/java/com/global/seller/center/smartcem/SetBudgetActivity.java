/*
 * Shows one audience group passed in as the "selection" intent extra, lets the seller type a total
 * budget, and displays a per-user budget recalculated on every edit. onCreate looks up the views,
 * then initData fills the group card and attaches a text watcher. Each edit runs updateEachBudget,
 * which divides the total by userTotalCount, rounds the result by currency in roundBudget and
 * stores it in the budget field. The next button runs submitBudget, which checks the text and that
 * field, requests a voucher through SmartCemApi and, on success, opens PreviewMsgActivity with the
 * group, the voucher and the typed total.
 */
package com.global.seller.center.smartcem;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import network.SmartCemApi;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.smartcem.beans.SelectionBean;
import com.global.seller.center.smartcem.beans.VoucherBean;
import com.sc.lazada.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

import com.global.seller.center.middleware.track.TrackingUtils;

public class SetBudgetActivity extends AbsBaseActivity implements View.OnClickListener {

    public SelectionBean selection;

    public View selectionView;

    public TextView titleView;
    public TextView contentView;
    public TextView descView;
    public TextView numView;

    public TextView budgetLabelView;

    public EditText budgetInput;

    public TextView eachBudgetView;

    public Button nextButton;

    /**
     * Per-user budget last computed by updateEachBudget; it is null until a parsable amount is
     * typed and after unparsable text, and submitBudget refuses to continue while it is null or
     * not positive.
     */
    public BigDecimal budget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pans the window instead of resizing it, so the focused budget field stays visible above
        // the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_set_budget);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        // initViews must run before initData, because initData writes into the views that
        // initViews looks up.
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        TrackingUtils.onPageResume(this, "Page_smartcem_set");
        super.onResume();
    }

    @Override
    public void onPause() {
        TrackingUtils.onPagePause(this, SpmCode.SET_BUDGET, null);
        super.onPause();
    }

    public final void initViews() {
        selectionView = findViewById(R.id.llyt_sel_item);
        selectionView.setBackgroundResource(R.drawable.shape_round_select_6);
        titleView = (TextView) findViewById(R.id.tv_sel_title);
        contentView = (TextView) findViewById(R.id.tv_sel_content);
        descView = (TextView) findViewById(R.id.tv_sel_desc);
        numView = (TextView) findViewById(R.id.tv_sel_num);

        budgetLabelView = (TextView) findViewById(R.id.tv_set_budget);

        budgetInput = (EditText) findViewById(R.id.et_set_budget);

        eachBudgetView = (TextView) findViewById(R.id.tv_each_budget);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    public final void initData() {
        // Without a group there is nothing to show or budget for, so the screen closes; the return
        // keeps the code below from reading a null selection.
        selection = (SelectionBean) getIntent().getSerializableExtra("selection");
        if (selection == null) {
            finish();
            return;
        }
        titleView.setText(selection.crowdName);
        if (!TextUtils.isEmpty(selection.content)) {
            contentView.setText(Html.fromHtml(selection.content));
        }
        if (!TextUtils.isEmpty(selection.desc)) {
            descView.setText(Html.fromHtml(selection.desc));
        }
        // A usageLimit of -1 is shown as "99+"; for example usageCount 2 and usageLimit 5 give
        // "2/5".
        String limitText = selection.usageLimit == -1 ? "99+" : String.valueOf(selection.usageLimit);
        numView.setText(selection.usageCount + "/" + limitText);

        numView.setBackgroundResource(R.drawable.shape_round_blue_12);
        numView.setTextColor(Color.parseColor("#FFFFFF"));

        if (!TextUtils.isEmpty(selection.amountUnit)) {
            // Appends the currency unit in full-width brackets to the label text that comes from
            // the layout; this happens once, when initData runs.
            budgetLabelView.setText(budgetLabelView.getText().toString() + "（" + selection.amountUnit + "）");
        }

        budgetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The per-user value is recomputed from the final text after every change,
                // deletions included.
                updateEachBudget();
            }
        });

        // Shows the placeholder until the first edit triggers a calculation.
        showEachBudget("-");
    }

    public final void updateEachBudget() {
        if (budgetInput.getText() == null) {
            showEachBudget("-");
            return;
        }
        //每用户预算 = amount/usercount
        String budgetText = budgetInput.getText().toString().trim();
        // A userTotalCount of zero or less would mean dividing by zero below, so it shows the
        // placeholder, just as empty input does.
        if (TextUtils.isEmpty(budgetText) || selection.userTotalCount <= 0) {
            showEachBudget("-");
            return;
        }
        // Float.valueOf throws NumberFormatException on text such as "." or "1e"; such partial
        // input shows the placeholder and leaves no per-user budget.
        float amount;
        try {
            amount = Float.valueOf(budgetText);
        } catch (NumberFormatException e) {
            budget = null;
            showEachBudget("-");
            return;
        }
        // For example 1000 typed with userTotalCount 3 and unit "SGD" gives 333.333..., which is
        // cut down to 333.33; amountSymbol, when present, is then put in front of the text.
        budget = roundBudget(amount / selection.userTotalCount, selection.amountUnit);
        String eachBudgetText = budget.toString();
        if (!TextUtils.isEmpty(selection.amountSymbol)) {
            eachBudgetText = selection.amountSymbol + eachBudgetText;
        }

        showEachBudget(eachBudgetText);
    }

    public final void showEachBudget(String amount) {
        // The amount is inserted into the localized template and the result is parsed as HTML, so
        // the template may carry markup.
        String eachBudgetText = String.format(getString(R.string.lazada_smartcem_set_eachbudget), amount);
        eachBudgetView.setText(Html.fromHtml(eachBudgetText));
    }

    /**
     * Cuts a per-user amount down, never up, to the precision used for the unit; units that are
     * empty or not listed fall through to whole numbers, so 57.9 becomes 57.
     */
    public final BigDecimal roundBudget(float amount, String unit) {
        String[] currencys = {"SGD", "MYR", "USD"};
        if (!TextUtils.isEmpty(unit)) {
            for (int i = 0; i < currencys.length; i++) {
                if (unit.equalsIgnoreCase(currencys[i])) {
                    // Two-decimal currencies, matched ignoring case: 12.3456 becomes 12.34,
                    // because RoundingMode.DOWN truncates toward zero.
                    return new BigDecimal(amount).setScale(2, RoundingMode.DOWN);
                }
            }
        }

        String[] bigCurrencys = {"IDR", "VND"};
        if (!TextUtils.isEmpty(unit)) {
            for (int i = 0; i < bigCurrencys.length; i++) {
                if (unit.equalsIgnoreCase(bigCurrencys[i])) {
                    // Rounds down to a multiple of 1000: 123456.7 / 1000 = 123.4567, floored to
                    // 123, times 1000 gives 123000.
                    int newAmount = (int) Math.floor(amount / 1000) * 1000;
                    return new BigDecimal(newAmount).setScale(0, RoundingMode.DOWN);
                }
            }
        }

        // Matched case-sensitively, unlike the lists above, so only the exact text "PHP" takes
        // this branch.
        if (!TextUtils.isEmpty(unit) && unit.equals("PHP")) {
            // Rounds down to a multiple of 10: 47.9 / 10 = 4.79, floored to 4, gives 40, which the
            // adjustments below leave unchanged.
            int newAmount = (int) Math.floor(amount / 10) * 10;
            //10舍弃到0，30舍弃到20
            if (newAmount == 10) {
                newAmount = 0;
            } else if (newAmount == 30) {
                newAmount = 20;
            }
            return new BigDecimal(newAmount).setScale(0, RoundingMode.DOWN);
        }

        //每用户预算对应当地货币无小数位
        return new BigDecimal(amount).setScale(0, RoundingMode.DOWN);
    }

    @Override
    public void onClick(View view) {
        // Only the next button is registered with this listener, so no other view reaches
        // submitBudget.
        if (nextButton == view) {
            submitBudget();
        }
    }

    public final void submitBudget() {
        // The checks run in order. Blank text asks for a budget; otherwise a null or non-positive
        // per-user amount is rejected, so 500 typed for 1 user in IDR rounds to 0 and counts as
        // invalid.
        if (selection == null || budgetInput.getText() == null
                || TextUtils.isEmpty(budgetInput.getText().toString().trim())) {
            Toast.makeText(this, R.string.lazada_smartcem_set_enterbudget, Toast.LENGTH_LONG).show();
            return;
        } else if (budget == null || budget.floatValue() <= 0.00f) {
            Toast.makeText(this, R.string.lazada_smartcem_set_invalid, Toast.LENGTH_LONG).show();
            return;
        }
        // The typed total, not the per-user figure, is what gets sent and later passed on to the
        // preview.
        final String amount = budgetInput.getText().toString().trim();
        // Both callbacks below hide this loading indicator before doing anything else.
        showLazLoading();
        SmartCemApi.requestVoucher(selection.cemType, amount, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String api, String v, JSONObject data) {
                hideLazLoading();
                // fastjson reads the voucher from the "model" object of the response data, and the
                // preview opens only when that yields a voucher.
                VoucherBean voucher = JSON.parseObject(data.optJSONObject
                        ("model").toString(), VoucherBean.class);
                if (voucher != null) {
                    openPreview(voucher, amount);
                }
            }

            @Override
            public void onResponseError(String api, String v, JSONObject errorData) {
                hideLazLoading();
                // A failure only shows a toast and leaves the screen as it was, so the seller can
                // tap next again.
                Toast.makeText(SetBudgetActivity.this, R.string.lazada_smartcem_preview_sendfail, Toast
                        .LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * The budget parameter is the typed total text and shadows the budget field;
     * PreviewMsgActivity receives it under the "budget" extra, together with "selection" and
     * "voucher".
     */
    public final void openPreview(VoucherBean voucher, String budget) {
        Intent intent = new Intent(this, PreviewMsgActivity.class);
        intent.putExtra("selection", selection);
        intent.putExtra("voucher", voucher);
        intent.putExtra("budget", budget);
        startActivity(intent);
        //打点
        TrackingUtils.trackSpmClick(SpmCode.SET_BUDGET + ".button.preview", null);
        TrackingUtils.trackPageEvent("Page_smartcem_set", "Page_smartcem_set_preview");
    }
}
