/*
 * Extends the inherited filter bar with a two-entry type menu and a date-range chooser. Tapping
 * the time filter opens a popup with begin and end rows, then a date picker. curPickerState
 * records which bound the picker is choosing. If the picker closes during the start step, it
 * reopens for the end. A start is stored and shown at once. An end earlier than the start is
 * refused, while a valid end is stored, shown and reported through notifyFilterChange together
 * with the type code and both times. Choosing a type entry records transactionType and reports the
 * change in the same way.
 */
package com.global.seller.center.business.wallet.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.global.seller.center.business.wallet.R;
import com.global.seller.center.business.wallet.utils.date.DateUtils;
import com.global.seller.center.business.wallet.view.timepicker.CustomDatePicker;
import com.global.seller.center.globalui.toast.ToastUtils;
import com.global.seller.center.middleware.core.app.AppContext;
import app.seller.center.lib.middleware.core.utils.DateFormatUtils;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;
import com.global.seller.center.middleware.track.TrackUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提现记录和账单筛选
 */
public class TimeTransactionFilterView extends TransactionFilterView {

    public CustomDatePicker customDatePicker;
    /**
     * -1 means no date has been picked yet. initTime skips this value, and notifyFilterChange
     * passes it on unchanged.
     */
    public long startTime = -1;
    public long endTime = -1;
    /**
     * Shows which bound the next picked date sets. It is NONE when no picking session is running.
     */
    public DataPickerState curPickerState = DataPickerState.NONE;

    public TimeTransactionFilterView(Context context) {
        super(context, null);
    }

    public TimeTransactionFilterView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TimeTransactionFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initTimePopupWindowData() {
        // The popup is anchored to the whole bar, and each row spans the screen width.
        timePopupWindow = new TimePopupWindow(getContext(), this);
        timePopupWindow.setItemHeight(DisplayUtils.dp2px(56));
        timePopupWindow.setItemWidth(DisplayUtils.getScreenWidth());
        timePopupWindow.setItemLeftPadding(DisplayUtils.dp2px(16));
        timePopupWindow.setMenuTextRes(R.color.qn_3a434d);
        timePopupWindow.setMenuSelectedTextRes(R.color.qn_3a434d);
        timePopupWindow.setMenuTextSize(17);
        timePopupWindow.setShowSelectedIcon(true);
        // Passed as a resource id. Resource ids are positive, so TimePopupWindow applies it as the
        // row background.
        timePopupWindow.setMenuBgColor(R.color.qn_f7f7f7);
        // A value of 0 clears the container background, so only the row colours and the coloured
        // view after them remain.
        timePopupWindow.setMenuBgRes(0);
        timePopupWindow.setDividColor(R.color.qn_bcbbc1);
        timePopupWindow.setTopMargin(0);
        // A view with this colour follows the rows, and tapping it closes the popup.
        timePopupWindow.setBgDrawable(new ColorDrawable(context.getResources().getColor(R.color.qn_882cb6c0)));
        timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Puts back the closed-state arrow each time the popup closes.
                filterTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_triangle_black, 0);
            }
        });
        // These two rows serve as labels, and their text tags let updateTime attach the picked
        // dates. The begin row, added first, becomes the selected text.
        timePopupWindow.addItem(context.getString(R.string.lazada_wallet_begin_date), null);
        timePopupWindow.addItem(context.getString(R.string.lazada_wallet_end_date), null);

    }

    @Override
    public void initView() {
        super.initView();
        // Removes whatever the base setup placed in the type menu. Settlement, added first, then
        // becomes the selected entry.
        typePopupWindow.clear();
        typePopupWindow.addItem(context.getResources().getString(R.string.lazada_wallet_finance_transaction_filter_type_settlement), view -> {
            // The stored type is the label text itself, which notifyFilterChange compares with the
            // settlement label.
            transactionType = context.getResources().getString(R.string.lazada_wallet_finance_transaction_filter_type_settlement);
            notifyFilterChange();
        });
        typePopupWindow.addItem(context.getResources().getString(R.string.lazada_wallet_withdrawal_lower), view -> {
            transactionType = context.getResources().getString(R.string.lazada_wallet_withdrawal_lower);
            notifyFilterChange();
        });

        // Dates can be picked from the start of 2009 up to the moment this view is built.
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.Callback() {
            @Override
            public void onDismiss() {
                // Closing the picker during the start step reopens it for the end, starting at
                // today. Closing it at any other step ends the session and closes the popup.
                if (curPickerState == DataPickerState.START_TIME) {
                    customDatePicker.show(getStringDate(null));
                    customDatePicker.setTitle(context.getString(R.string.lazada_wallet_end_time));
                    curPickerState = DataPickerState.END_TIME;
                } else {
                    curPickerState = DataPickerState.NONE;
                    timePopupWindow.dismissPopWindow();
                }
            }

            @Override
            public void onTimeSelected(long timestamp) {
                if (curPickerState == DataPickerState.END_TIME) {
                    // An end before the start is refused and endTime keeps its old value. The
                    // state goes back to START_TIME, so the next dismissal reopens the picker for
                    // the end. Example: start 1000 and end 500 are refused.
                    if (timestamp < startTime) {
                        ToastUtils.show(AppContext.getContext(), context.getString(R.string.lazada_wallet_end_date_cant_less_than_begin_date));
                        curPickerState = DataPickerState.START_TIME;
                        return;
                    }else{
                        endTime = timestamp;
                    }

                    // Only a valid end triggers the change callback. Picking a start updates its
                    // row but reports nothing.
                    timePopupWindow.updateTime(context.getString(R.string.lazada_wallet_end_date), getStringDate(String.valueOf(timestamp)));
                    notifyFilterChange();
                } else if (curPickerState == DataPickerState.START_TIME) {
                    startTime = timestamp;
                    timePopupWindow.updateTime(context.getString(R.string.lazada_wallet_begin_date), getStringDate(String.valueOf(timestamp)));
                }
            }
        }, DateUtils.parseDate("2009-01-01", false), System.currentTimeMillis());
        customDatePicker.setCancelable(true);
        customDatePicker.setShowSpecificTime(false);
        customDatePicker.setLoop(false);
        customDatePicker.setShowAnim(false);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.transaction_type) {
            if (enablePopup) {
                // togglePopupWindow returns false when it closed the menu, so the blue arrow is
                // set only when the menu opens.
                if (typePopupWindow.togglePopupWindow()) {
                    filterTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_triangle_blue, 0);
                }
            } else if (onFilterClickListener != null) {
                onFilterClickListener.onClick(v);
            }
            // Recorded on every type tap, whether a popup opens or the click goes to the listener.
            TrackUtils.trackClick("Page_Wallet_Main", "transactionFilter");
        } else if (v.getId() == R.id.transaction_time) {
            if (enablePopup) {
                if (timePopupWindow.togglePopupWindow()) {
                    // A rebuilt popup starts with bare rows, so dates picked earlier are written
                    // back into them.
                    initTime();
                    filterTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_triangle_blue, 0);
                    // The picker opens at today's date whatever was picked before.
                    customDatePicker.show(getStringDate(null));
                    if (endTime == -1) {
                        customDatePicker.setTitle(context.getString(R.string.lazada_wallet_begin_date));
                    } else {
                        customDatePicker.setTitle(context.getString(R.string.lazada_wallet_begin_date));
                    }
                    // Set after showing, so the first picked date is taken as the start.
                    curPickerState = DataPickerState.START_TIME;
                }
            } else if (onFilterClickListener != null) {
                onFilterClickListener.onClick(v);
            }
        }
    }

    /**
     * Type 0 shows the all label and sets transactionType to null. Types 1 and 2 select settlement
     * or withdrawal. Any other value passes null to setCurText. The change is reported even when
     * the type is the same as before.
     */
    @Override
    public void setDefaultFilterType(int type, int startTime) {
        String defaultFilterType = null;
        switch (type) {
            case 0:
                defaultFilterType = context.getResources().getString(R.string.lazada_wallet_all);
                transactionType = null;
                break;
            case 1:
                defaultFilterType = context.getResources().getString(R.string.lazada_wallet_finance_transaction_filter_type_settlement);
                transactionType = defaultFilterType;
                break;
            case 2:
                defaultFilterType = context.getResources().getString(R.string.lazada_wallet_withdrawal_lower);
                transactionType = defaultFilterType;
                break;
        }
        this.typePopupWindow.setCurText(defaultFilterType);
        notifyFilterChange();
    }

    @Override
    public void showPopUp(int viewId) {
        // Any id other than the type view's id is handled as the time filter.
        if (viewId == filterTypeTextView.getId()) {
            typePopupWindow.togglePopupWindow();
        } else {
            timePopupWindow.togglePopupWindow();
            initTime();
            customDatePicker.show(getStringDate(null));
            customDatePicker.setTitle(context.getString(R.string.lazada_wallet_begin_date));
            curPickerState = DataPickerState.START_TIME;
        }
    }

    /**
     * 把时间戳转为 yyyy-MM-dd 格式的字符串,为空时使用当前时间
     *
     * @param timestamp:时间戳
     */
    private String getStringDate(String timestamp) {
        Date date;
        // The timestamp is a decimal string of milliseconds. Null or empty falls back to now, and
        // a non-numeric string makes Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(timestamp)) {
            date = new Date(Long.parseLong(timestamp));
        } else {
            date = new Date();
        }
        SimpleDateFormat format = DateFormatUtils.getFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void initTime() {
        // Calls updateTime, so the popup must already be built; the calls in this file come after
        // a toggle has built it. A bound still at -1 is skipped.
        if(endTime != -1){
            timePopupWindow.updateTime(context.getString(R.string.lazada_wallet_end_date), getStringDate(String.valueOf(endTime)));
        }
        if(startTime != -1){
            timePopupWindow.updateTime(context.getString(R.string.lazada_wallet_begin_date), getStringDate(String.valueOf(startTime)));
        }
    }

    private void notifyFilterChange(){
        if (onFilterChangeListener != null) {
            // The code is "1" only when transactionType equals the settlement label, and "2"
            // otherwise, including when it is null. Example: after setDefaultFilterType(0) the
            // code sent is "2".
            onFilterChangeListener.onChange(context.getResources().getString(R.string.lazada_wallet_finance_transaction_filter_type_settlement).equals(transactionType) ? "1" : "2",
                    startTime, endTime);
        }
    }

    public enum DataPickerState {
        START_TIME,
        END_TIME,
        NONE
    }


}
