/*
 * Lets a seller set up a voucher for one product and send it off for creation, binding and
 * sharing. onCreate inflates the layout and initViews wires every control, seeding voucherInfo
 * from VoucherHelper.buildVoucherInfo. Each time label opens a date picker, then a time picker,
 * and applyTime writes the result back into voucherInfo. createVoucher checks the inputs and calls
 * VoucherHelper.createVoucher. On success, bindVoucher attaches the new promotion to the product
 * and, if a share link came back, shares it and closes. A loading dialog is shown before the
 * create request and hidden when either request fails or the bind succeeds.
 */
package com.sc.lazada.share.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.global.seller.center.globalui.toast.ToastUtils;
import core.seller.app.base.module.config.region.RegionConfig;
import com.global.seller.center.middleware.track.TrackUtils;
import core.share.app.voucher.support.BaseDialog;
import core.share.app.voucher.support.VoucherHelper;
import core.widget.loading.dialog.LoadingDialog;

import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.share.api.IShareService;
import com.global.seller.center.share.api.ProductInfo;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.sc.lazada.R;
import com.sc.lazada.share.dialog.bean.CreateVoucherInfo;

import org.json.JSONObject;

public class CreateVoucherDialog extends BaseDialog {

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView getTimeView;
    private View percentView;
    private View valueOffView;

    private EditText valueOffAmountReachInput;
    private EditText valueOffDiscountInput;
    private EditText percentAmountReachInput;
    private EditText percentDiscountInput;
    private EditText percentMaxDiscountInput;
    /**
     * Built once in initViews, changed only by applyTime, and read by isTimeRangeValid and the
     * create request; createVoucher and applyTime do nothing while it is null.
     */
    private CreateVoucherInfo voucherInfo;
    /**
     * Held separately because the pickers cast it to FragmentActivity, so the dialog must be
     * opened from one.
     */
    private Context context;
    private NumberLayout totalAmountView;
    private NumberLayout voucherLimitView;
    public RelativeLayout voucherInfoLayout;
    private LoadingDialog loadingDialog;
    private ProductInfo productInfo;

    public CreateVoucherDialog(Context context, ProductInfo productInfo) {
        super(context);
        this.context = context;
        this.productInfo = productInfo;
    }

    private boolean isValueOffFilled() {
        String valueOffAmountReach = valueOffAmountReachInput.getText().toString();
        String valueOffDiscount = valueOffDiscountInput.getText().toString();
        return !TextUtils.isEmpty(valueOffAmountReach) && !TextUtils.isEmpty(valueOffDiscount);
    }

    private boolean isTimeRangeValid() {
        // The timestamps are kept as strings and parsed here, so they must hold plain decimal
        // digits.
        long startTimestamp = Long.parseLong(voucherInfo.startTimestamp);
        long endTimestamp = Long.parseLong(voucherInfo.endTimestamp);
        long getTimestamp = Long.parseLong(voucherInfo.getTimestamp);
        // Equal start and end pass. Example: start 1000, end 900 shows the first toast; start
        // 1000, end 2000, get 1000 shows the second, because collection must begin strictly before
        // the start.
        if (startTimestamp > endTimestamp) {
            ToastUtils.showToast(context, getContext().getString(R.string.global_onboarding_start_time_early_end_time));
            return false;
        } else if (startTimestamp <= getTimestamp) {
            ToastUtils.showToast(context, getContext().getString(R.string.global_onboarding_get_time_early_start_time));
            return false;
        }
        return true;
    }

    private boolean isNumberValid() {
        int totalAmount = totalAmountView.getNumber();
        int voucherLimit = voucherLimitView.getNumber();
        // A zero or negative count fails quietly, with no toast; createVoucher simply does
        // nothing.
        if (totalAmount > 0 && voucherLimit > 0) {
            return true;
        }
        return false;
    }

    private void initNumberViews() {
        totalAmountView = (NumberLayout) findViewById(R.id.total_amount_view);
        voucherLimitView = (NumberLayout) findViewById(R.id.voucher_limit_view);
        // Defaults are 100 vouchers in total and 1 per customer, so the count check passes until
        // the user lowers either value.
        totalAmountView.initNumber(100);
        voucherLimitView.initNumber(1);
    }

    private void initAmountViews() {
        TextView valueOffAmountReachCurrency = (TextView) findViewById(R.id.value_off_amount_reach_currency);
        TextView valueOffDiscountCurrency = (TextView) findViewById(R.id.value_off_discount_currency);
        TextView percentAmountReachCurrency = (TextView) findViewById(R.id.percent_amount_reach_currency);
        TextView percentDiscountOff = (TextView) findViewById(R.id.percent_discount_off);
        TextView percentMaximumDiscountCurrency = (TextView) findViewById(R.id.percent_maximum_discount_currency);
        // Every money field shows the region's currency, while the percent rate gets a fixed
        // "%off" suffix.
        String currency = RegionConfig.getCurrency();
        valueOffAmountReachCurrency.setText(currency);
        valueOffDiscountCurrency.setText(currency);
        percentAmountReachCurrency.setText(currency);
        percentMaximumDiscountCurrency.setText(currency);
        percentDiscountOff.setText("%off");
        valueOffAmountReachInput = (EditText) findViewById(R.id.value_off_amount_reach_edit_view);
        valueOffDiscountInput = (EditText) findViewById(R.id.value_off_discount_edit_view);
        percentAmountReachInput = (EditText) findViewById(R.id.percent_amount_reach_edit_view);
        percentDiscountInput = (EditText) findViewById(R.id.percent_discount_edit_view);
        percentMaxDiscountInput = (EditText) findViewById(R.id.percent_maximum_discount_edit_view);
    }

    private void initViews() {
        findViewById(R.id.close_btn).setOnClickListener(v -> onCloseClick(v));
        valueOffView = findViewById(R.id.value_off_view);
        percentView = findViewById(R.id.percent_view);
        View valueOffLayout = findViewById(R.id.value_off_layout);
        View percentLayout = findViewById(R.id.percent_layout);
        View valueOffInputLayout = findViewById(R.id.value_off_input_layout);
        View percentInputLayout = findViewById(R.id.percent_input_layout);
        // Value-off is the default mode. createVoucher reads valueOffView's selected state to
        // decide which inputs to use.
        valueOffView.setSelected(true);
        valueOffInputLayout.setVisibility(View.VISIBLE);
        // The lambdas capture both input layouts so each mode's handler can show its own inputs
        // and hide the other's.
        valueOffLayout.setOnClickListener(v -> onValueOffSelected(valueOffInputLayout, percentInputLayout, v));
        percentLayout.setOnClickListener(v -> onPercentSelected(percentInputLayout, valueOffInputLayout, v));
        initAmountViews();
        initNumberViews();
        this.voucherInfoLayout = (RelativeLayout)findViewById(R.id.voucher_info);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        getTimeView = (TextView) findViewById(R.id.get_voucher_time);
        TextView voucherName = (TextView) findViewById(R.id.voucher_name);
        voucherInfo = VoucherHelper.buildVoucherInfo(this.productInfo);
        startTimeView.setText(voucherInfo.startTimeText);
        endTimeView.setText(voucherInfo.endTimeText);
        getTimeView.setText(voucherInfo.getTimeText);
        voucherName.setText(voucherInfo.name);

        startTimeView.setOnClickListener(v -> onStartTimeClick(v));
        endTimeView.setOnClickListener(v -> onEndTimeClick(v));
        getTimeView.setOnClickListener(v -> onGetTimeClick(v));

        final TextView moreInfoText = (TextView) findViewById(R.id.more_info_text);
        final ImageView moreInfoImg =(ImageView)findViewById(R.id.more_info_img);
        findViewById(R.id.more_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the extra voucher details, switching the label and icon between the
                // "pack up" and "more info" forms.
                boolean isHidden = voucherInfoLayout.getVisibility() == View.GONE;
                if (isHidden) {
                    moreInfoText.setText(getContext().getString(R.string.global_onboarding_pack_up));
                    moreInfoImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.share_ic_pack_up));
                    voucherInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    moreInfoText.setText(getContext().getString(R.string.global_onboarding_more_info));
                    moreInfoImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.share_ic_more));
                    voucherInfoLayout.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.create_voucher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked before createVoucher runs, so it is logged even when
                // validation then rejects the input.
                TrackUtils.trackEvent("Page_share", "create_btn_click");
                createVoucher();
            }
        });
        findViewById(R.id.select_voucher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtils.trackEvent("Page_share", "select_btn_click");
                showSelectVoucherDialog();
            }
        });
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onValueOffSelected(View valueOffInputLayout, View percentInputLayout, View v) {
        // The guard makes a repeat tap on the mode already active do nothing. The two modes stay
        // mutually exclusive through paired selected and visibility flags.
        if (!valueOffView.isSelected()) {
            valueOffView.setSelected(true);
            valueOffInputLayout.setVisibility(View.VISIBLE);
            percentView.setSelected(false);
            percentInputLayout.setVisibility(View.GONE);
        }
    }

    private void onPercentSelected(View percentInputLayout, View valueOffInputLayout, View v) {
        if (!percentView.isSelected()) {
            percentView.setSelected(true);
            percentInputLayout.setVisibility(View.VISIBLE);
            valueOffView.setSelected(false);
            valueOffInputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Field codes 0, 1 and 2 mean start, end and collection time; applyTime uses the same mapping.
     */
    private void onStartTimeClick(View view) {
        showDatePicker(0);
    }

    private void onEndTimeClick(View view) {
        showDatePicker(1);
    }

    private void onGetTimeClick(View view) {
        showDatePicker(2);
    }

    /**
     * Percent mode needs all three fields, the minimum spend, the rate and the maximum discount,
     * while value-off needs only two.
     */
    private boolean isPercentFilled() {
        String percentAmountReach = percentAmountReachInput.getText().toString();
        String percentDiscount = percentDiscountInput.getText().toString();
        String percentMaxDiscount = percentMaxDiscountInput.getText().toString();
        return !TextUtils.isEmpty(percentAmountReach) && !TextUtils.isEmpty(percentDiscount) && !TextUtils.isEmpty(percentMaxDiscount);
    }

    private void showDatePicker(int field) {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTheme(R.style.Laz_MaterialCalendar);
        builder.setTitleText("");
        CalendarConstraints.Builder calendarConstraintBuilder = new CalendarConstraints.Builder();
        // DateValidatorPointForward.now() disables days before today in the calendar.
        calendarConstraintBuilder.setValidator(DateValidatorPointForward.now());

        CalendarConstraints calendarConstraints = calendarConstraintBuilder.build();
        builder.setCalendarConstraints(calendarConstraints);
        MaterialDatePicker<Long> picker = builder.build();
        final FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        // Confirming a date chains to the time picker and passes on the field code and the picked
        // date in milliseconds. Cancelling leaves voucherInfo unchanged.
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long timestamp) {
                showTimePicker(field, timestamp);
            }
        });
        picker.show(fm, "");
    }

    private void showLoading() {
        // Created lazily and reused, and the isShowing check stops a second tap from stacking
        // another loading dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showTimePicker(int field, Long timestamp) {
        final FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        MaterialTimePicker.Builder builder = new MaterialTimePicker.Builder();
        // 24-hour keyboard entry gives hour 0–23 and minute 0–59 directly, with no AM/PM
        // conversion.
        final MaterialTimePicker timePicker = builder.setTimeFormat(TimeFormat.CLOCK_24H)
                .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                .setTheme(R.style.Laz_MaterialTimePicker)
                .build();

        timePicker.addOnPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hour = timePicker.getHour();
                int minute = timePicker.getMinute();
                // The picked date, hour and minute are combined only in applyTime.
                applyTime(field, timestamp, hour, minute);
            }
        });
        timePicker.show(fm, "");
    }

    public void createVoucher() {
        if (voucherInfo == null) {
            return;
        }
        boolean isValueOff = valueOffView.isSelected();
        // The checks short-circuit in order: fields filled, counts positive, then time range. So
        // only the time check can show a toast, and only after the first two pass.
        boolean isFilled = isValueOff ? isValueOffFilled() : isPercentFilled();
        isFilled = isFilled && isNumberValid();
        isFilled = isFilled && isTimeRangeValid();
        if (isFilled) {
            String earnLimit = isValueOff ? valueOffAmountReachInput.getText().toString() : percentAmountReachInput.getText().toString();
            String amount = isValueOff ? valueOffDiscountInput.getText().toString() : percentDiscountInput.getText().toString();
            // The maximum discount is sent only in percent mode; value-off passes null.
            String pctAmount = isValueOff ? null : percentMaxDiscountInput.getText().toString();
            showLoading();
            TrackUtils.trackEvent("Page_share", "create_voucher_param_pass");
            TrackUtils.trackEvent("Page_share", "create_voucher_mtop");
            VoucherHelper.createVoucher(isValueOff, totalAmountView.getNumber(), voucherLimitView.getNumber(), productInfo.productId, earnLimit, amount, pctAmount, voucherInfo, new AbsMtopListener() {
                @Override
                public void onResponseError(String errorCodes, String message, JSONObject resultObject) {
                    TrackUtils.trackEvent("Page_share", "create_voucher_mtop_fail");
                    dismissLoading();
                    // A message of the form "code:text" shows just the text. Example: "E1:Quota
                    // exceeded" shows "Quota exceeded", while "a:b:c" splits into three parts and
                    // is shown whole.
                    String[] strArray = message.split(":");
                    if (strArray.length == 2) {
                        ToastUtils.showToast(getContext(), strArray[1]);
                    } else {
                        ToastUtils.showToast(getContext(), message);
                    }
                }
                @Override
                public void onResponseSuccess(String errorCode, String message, JSONObject resultObject) {
                    TrackUtils.trackEvent("Page_share", "create_voucher_mtop_succ");
                    bindVoucher(resultObject);
                }
            });
        }
    }

    public void bindVoucher(JSONObject object) {
        // optString gives an empty string when a key is missing, so a reply without shareLink
        // still binds but shares nothing.
        final String shareLink = object.optString("shareLink");
        String promotionId = object.optString("promotionId");
        TrackUtils.trackEvent("Page_share", "create_voucher_bind_mtop");
        VoucherHelper.bindVoucher(productInfo.productId, promotionId, new AbsMtopListener() {
            @Override
            public void onResponseError(String errorCodes, String message, JSONObject resultObject) {
                // A failed bind only hides the loading dialog; no toast is shown and the dialog
                // stays open.
                TrackUtils.trackEvent("Page_share", "create_voucher_bind_mtop_fail");
                dismissLoading();
            }

            @Override
            public void onResponseSuccess(String errorCode, String message, JSONObject resultObject) {
                TrackUtils.trackEvent("Page_share", "create_voucher_bind_mtop_succ");
                dismissLoading();
                // If the link is empty, the dialog stays open after a successful bind and the user
                // gets no message.
                if (!TextUtils.isEmpty(shareLink)) {
                    shareVoucher(shareLink);
                    dismiss();
                }
            }
        });
    }

    public void applyTime(int field, Long timestamp, int hour, int minute) {
        // Both values are formatted from the picked date plus hour and minute before the null
        // check. Only the chosen field is stored.
        final String timeStamp = VoucherHelper.formatTimestamp(timestamp, hour, minute);
        final String timeText = VoucherHelper.formatTimeText(timestamp, hour, minute);
        if (voucherInfo == null) {
            return;
        }
        if (field == 0) {
            voucherInfo.startTimeText = timeText;
            voucherInfo.startTimestamp = timeStamp;
        } else if (field == 1) {
            voucherInfo.endTimeText = timeText;
            voucherInfo.endTimestamp = timeStamp;
        } else if (field == 2) {
            voucherInfo.getTimeText = timeText;
            voucherInfo.getTimestamp = timeStamp;
        }
        // All three labels are refreshed from voucherInfo. An unknown field code changes nothing
        // and just redraws the current values.
        startTimeView.setText(voucherInfo.startTimeText);
        endTimeView.setText(voucherInfo.endTimeText);
        getTimeView.setText(voucherInfo.getTimeText);
    }

    public void dismissLoading() {
        // LoadingDialog is assigned to a ProgressDialog variable, so it is a ProgressDialog
        // subclass; nothing happens if it was never created or is already hidden.
        ProgressDialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls look up views in it.
        setContentView(R.layout.share_dialog_create_voucher);
        initViews();
    }

    public void showSelectVoucherDialog() {
        TrackUtils.trackEvent("Page_share", "select_dialog_show");
        // Opens a separate picker for existing vouchers, sharing the product's id, image and
        // bizData. This dialog stays open underneath.
        SelectVoucherDialog selectVoucherDialog = new SelectVoucherDialog(context, productInfo.productId, productInfo.imgUrl, productInfo.bizData);
        selectVoucherDialog.show();
    }

    public void shareVoucher(String url) {
        Resources resources = context.getResources();
        String desc =  resources.getString(R.string.global_onboarding_share_voucher_tip);
        // The share service is looked up at call time. If none is registered, nothing is shared
        // and the share event is not tracked.
        IShareService shareService = com.framework.service.core.manager.ServiceManager.getInstance().getService(IShareService.class);
        if (shareService != null) {
            TrackUtils.trackEvent("Page_share", "create_voucher_share");
            // The product image and bizData go with the link, and the share tip string serves as
            // the description.
            shareService.shareUrl(context, url, 3300, desc, productInfo.imgUrl, productInfo.bizData, "");
        }
    }
}
