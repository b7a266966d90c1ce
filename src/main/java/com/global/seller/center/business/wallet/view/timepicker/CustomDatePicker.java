/*
 * Wraps the platform DatePickerDialog so a user can pick one day between beginTime and endTime,
 * both in ms. The constructor fixes the bounds and the callback, and the setters adjust flags
 * before show. show works out the opening day, builds the dialog, limits it to the bounds, applies
 * cancelable and opens it. setTitle acts only on the dialog that show created.
 */
package com.global.seller.center.business.wallet.view.timepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.global.seller.center.business.wallet.utils.date.DateUtils;

import java.util.Calendar;

/**
 * Picks a day between a first and a last time in a date dialog. The chosen day (its start, in ms)
 * goes to onTimeSelected; every close, picked or not, ends with onDismiss.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);

        void onDismiss();
    }

    public final Context context;
    public final Callback callback;
    public final long beginTime;
    public final long endTime;
    public boolean cancelable = true;
    public boolean showSpecificTime;
    public boolean loop;
    public boolean showAnim = true;
    public DatePickerDialog dialog;

    public CustomDatePicker(Context context, Callback callback, long beginTime, long endTime) {
        this.context = context;
        this.callback = callback;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setShowSpecificTime(boolean showSpecificTime) {
        this.showSpecificTime = showSpecificTime;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    /** Opens on the day given as "yyyy-MM-dd" (today when it is no date). */
    public void show(String date) {
        // Starts from the current time, so text that DateUtils cannot read (it returns -1) opens
        // the dialog on today.
        Calendar calendar = Calendar.getInstance();
        long time = DateUtils.parseDate(date, false);
        if (time != -1) {
            calendar.setTimeInMillis(time);
        }
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // clear wipes the time of day, so the timestamp is the picked day's midnight in
                // the device's time zone. The zero-based month from DatePicker goes straight to
                // set.
                picked.clear();
                picked.set(year, month, day);
                callback.onTimeSelected(picked.getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The bounds are in ms, and the picker offers no day outside them.
        dialog.getDatePicker().setMinDate(beginTime);
        dialog.getDatePicker().setMaxDate(endTime);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onDismiss();
            }
        });
        dialog.show();
    }

    /**
     * Has no effect before show, because dialog is still null then. Call it after show.
     */
    public void setTitle(String title) {
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }
}
