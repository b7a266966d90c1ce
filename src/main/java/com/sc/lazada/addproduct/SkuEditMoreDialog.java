/*
 * Bottom dialog that edits a SKU's special promotion price and its start and end dates, loading
 * the SKU's current special_price into the views and writing the edited one back. Once the content
 * view is set, the views are bound and pre-filled. Each calendar icon opens a CalendarView popup,
 * and the picked day is stored on its date label both as text and as a CalendarDate tag. validate
 * checks the price text and those tags. buildResult turns them into a SpecialPrice in epoch
 * milliseconds, or null when no price was entered.
 */
package com.sc.lazada.addproduct;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.base.lib.module.config.site.SiteConfig;
import app.common.base.lib.module.config.util.NumberUtils;
import app.common.base.lib.ui.tips.TipsUtils;
import app.seller.core.product.PriceInputFilters;
import app.seller.core.product.R;

import com.sc.lazada.addproduct.bean.SkuData;
import com.sc.lazada.addproduct.bean.SpecialPrice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 特殊价信息编辑
 */

public class SkuEditMoreDialog extends AbsBottomDialog<SpecialPrice> {

    /**
     * Kept for showing tips from validate.
     */
    public Context context;

    /**
     * SKU being edited: its price is the upper bound checked in validate, and buildResult
     * overwrites its special_price.
     */
    public SkuData skuData;

    public EditText promotionPriceEdit;

    /**
     * The label's tag holds the selected CalendarDate. The text is only for display; validate and
     * buildResult read the tag.
     */
    public TextView startDateView;

    public TextView endDateView;

    public ImageView deleteIcon;

    public View startCalendarIcon;

    public View endCalendarIcon;


    public SkuEditMoreDialog(Context context, SkuData skuData) {
        super(context);
        this.context = context;
        this.skuData = skuData;
    }

    @Override
    public void setContentView(View contentView) {
        // Views can only be found after the superclass sets the content, so binding must follow
        // it. Filling must come after binding because it writes into the bound fields.
        super.setContentView(contentView);
        bindViews();
        fillFromSkuData();
    }

    @Override
    public boolean validate() {
        String promotionPrice = promotionPriceEdit.getText().toString();
        // An empty price skips every check and passes, so dates are only required once a price is
        // typed.
        if (!TextUtils.isEmpty(promotionPrice)) {
            if (skuData != null && !TextUtils.isEmpty(skuData.price)) {
                try {
                    // 活动价格不能大于等于基础价格
                    double originPrice = NumberUtils.toDouble(skuData.price);
                    double dPrice = NumberUtils.toDouble(promotionPrice);
                    if (dPrice >= originPrice) {
                        promotionPriceEdit.requestFocus();
                        TipsUtils.showTips(context, R.string.lazada_addproduct_special_tips);
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A missing date fails here without showing a tip.
            if (startDateView.getTag() == null) {
                //Start date cannot be empty
                return false;
            }

            if (endDateView.getTag() == null) {
                //End date cannot be empty
                return false;
            }

            CalendarDate startDate = (CalendarDate) startDateView.getTag();
            CalendarDate endDate = (CalendarDate) endDateView.getTag();

            //Start date cannot be later than end date
            if (startDate.getDateText().compareTo(endDate.getDateText()) > 0) {
                TipsUtils.showTips(context, R.string.lazada_addproduct_special_time);
                return false;
            }
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_product_sku_edit_more;
    }

    private void bindViews() {
        promotionPriceEdit = (EditText) findViewById(R.id.et_promotion_price);
        startDateView = (TextView) findViewById(R.id.tv_promotion_start);
        endDateView = (TextView) findViewById(R.id.tv_promotion_end);

        startCalendarIcon = findViewById(R.id.iv_calenda_start);
        endCalendarIcon = findViewById(R.id.iv_calenda_end);

        deleteIcon = (ImageView) findViewById(R.id.iv_delete);

        promotionPriceEdit.setHint(SiteConfig.getPriceHint());
        // Markets whose prices carry no fraction get a digits-only keyboard and integer filters;
        // others allow a decimal point.
        if (SiteConfig.isWholeNumberMarket() || SiteConfig.isIntegerPriceMarket()) {
            promotionPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            promotionPriceEdit.setFilters(PriceInputFilters.INTEGER_FILTERS);
        } else {
            promotionPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            promotionPriceEdit.setFilters(PriceInputFilters.DECIMAL_FILTERS);
        }

        startCalendarIcon.setOnClickListener(v -> {
            CalendarDate startDate = null;
            if (v.getTag() != null) {
                startDate = (CalendarDate) v.getTag();
            }
            // Picking a day replaces both the label text and its tag, so validate and buildResult
            // see the new day.
            showCalendarDialog(getContext(), startDate, (year, month, dayOfMonth) -> {
                CalendarDate date = new CalendarDate(year, month, dayOfMonth);
                startDateView.setText(date.getDateText());
                startDateView.setTag(date);
            });
        });

        endCalendarIcon.setOnClickListener(v -> {
            CalendarDate endDate = null;
            if (v.getTag() != null) {
                endDate = (CalendarDate) v.getTag();
            }
            showCalendarDialog(getContext(), endDate, (year, month, dayOfMonth) -> {
                CalendarDate date = new CalendarDate(year, month, dayOfMonth);
                endDateView.setText(date.getDateText());
                endDateView.setTag(date);
            });
        });

        // With the price cleared, a later buildResult returns null and removes the SKU's special
        // price.
        deleteIcon.setOnClickListener(v -> {
            promotionPriceEdit.setText("");
            startDateView.setText("");
            startDateView.setTag(null);
            endDateView.setText("");
            endDateView.setTag(null);
        });

    }

    @Override
    public SpecialPrice buildResult() {
        // Dates are converted to epoch milliseconds. A label with no tag leaves that field at the
        // SpecialPrice default.
        SpecialPrice result = new SpecialPrice();
        String value = promotionPriceEdit.getText().toString();
        result.value = value;
        if (startDateView.getTag() != null) {
            CalendarDate startDate = (CalendarDate) startDateView.getTag();
            result.start = startDate.calendar.getTimeInMillis();
        }
        if (endDateView.getTag() != null) {
            CalendarDate endDate = (CalendarDate) endDateView.getTag();
            result.end = endDate.calendar.getTimeInMillis();
        }

        // Without a price the whole result, dates included, is dropped, and that null is written
        // to skuData as well.
        if (TextUtils.isEmpty(value)) {
            result = null;
        }
        skuData.special_price = result;
        return result;
    }

    private void fillFromSkuData() {

        if (skuData == null || skuData.special_price == null) {
            return;
        }

        String priceValue = skuData.special_price.value;
        if (!TextUtils.isEmpty(priceValue)) {
            promotionPriceEdit.setText(priceValue);
            // Caret goes to the end of the restored price.
            promotionPriceEdit.setSelection(priceValue.length());
        }
        long startDate = skuData.special_price.start;
        // Zero or negative timestamps count as no date, so the label stays empty and untagged.
        if (startDate > 0L) {
            CalendarDate date = new CalendarDate(startDate);
            startDateView.setText(date.getDateText());
            startDateView.setTag(date);
        }
        long endDate = skuData.special_price.end;
        if (endDate > 0L) {
            CalendarDate date = new CalendarDate(endDate);
            endDateView.setText(date.getDateText());
            endDateView.setTag(date);
        }
    }

    /**
     * Shows a cancelable dialog holding only a CalendarView, opened at the given date or at today
     * when none is given. The listener fires when the selected day changes; it passes the day to
     * callback and then closes the dialog. Cancelling closes the dialog without any callback.
     */
    private void showCalendarDialog(Context context, CalendarDate date, CalendaCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        CalendarView calendarView = new CalendarView(context);
        calendarView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (date != null && date.calendar != null) {
            calendarView.setDate(date.calendar.getTimeInMillis());
        }
        builder.setView(calendarView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            if (callback != null) {
                callback.onCalendaSelected(year, month, dayOfMonth);
            }
            dialog.dismiss();
        });
    }

    /**
     * Receives the day picked in showCalendarDialog. The month is zero-based as in Calendar, so 0
     * means January.
     */
    public interface CalendaCallback {
        void onCalendaSelected(int year, int month, int dayOfMonth);
    }

    /**
     * Wraps a Calendar so a picked or stored day can be shown as text and turned back into epoch
     * milliseconds.
     */
    public static class CalendarDate {
        public Calendar calendar;

        public CalendarDate(int year, int month, int dayOfMonth) {
            calendar = Calendar.getInstance();
            // Hours, minutes and seconds are set to zero in local time, and the month keeps
            // Calendar's zero-based numbering.
            calendar.set(year, month, dayOfMonth, 0, 0, 0);
        }

        public String getDateText() {
            try {
                // Formats in the default locale and time zone; any failure yields an empty string.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                return format.format(calendar.getTime());
            } catch (Exception e) {
                return "";
            }
        }

        public String getDateTimeText() {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                return format.format(calendar.getTime());
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Parses text in yyyy-MM-dd HH:mm form. Text that fails to parse leaves the calendar at
         * the current time.
         */
        public CalendarDate(String dateTime) {
            calendar = Calendar.getInstance();
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = format.parse(dateTime);
                calendar.setTime(date);
            } catch (Exception e) {
                //keep calendar with currentTime
            }
        }

        /**
         * Accepts epoch milliseconds, the form buildResult stores and fillFromSkuData reads back.
         */
        public CalendarDate(long timestamp) {
            calendar = Calendar.getInstance();
            try {
                Date date = new Date(timestamp);
                calendar.setTime(date);
            } catch (Exception e) {
                //keep calendar with currentTime
            }
        }
    }

}
