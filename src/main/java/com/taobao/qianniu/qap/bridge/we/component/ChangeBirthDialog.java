/*
 * Builds its layout in code: a vertical column holding the date picker, a 24-hour time picker and
 * a cancel/ok button row. Both buttons dismiss the dialog before telling the listener. The ok
 * button reads the pickers at the moment it is clicked, so setters called before showing the
 * dialog only set the initial values. Seconds have no picker and come only from the field that
 * setTime sets.
 */
package com.taobao.qianniu.qap.bridge.we.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Date/time picker dialog of the date-picker module. Mode "date" shows the date, "time" the time,
 * anything else both; the picked moment (seconds kept from setTime) goes to the listener.
 */
public class ChangeBirthDialog extends Dialog {
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * Seconds for the result; stays 0 unless setTime is called.
     */
    private int second;
    private OnBirthListener listener;

    public interface OnBirthListener {
        void onSelected(Calendar calendar);

        void onCancel();
    }

    public ChangeBirthDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        root.addView(datePicker);
        root.addView(timePicker);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Starts from the current time, and set below does not touch milliseconds, so
                    // the result keeps the current millisecond.
                    Calendar calendar = Calendar.getInstance();
                    // DatePicker months are 0-based like Calendar's, so no shift is needed here,
                    // unlike in setDate. A picker hidden by setMode still supplies its current
                    // values.
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute(), second);
                    listener.onSelected(calendar);
                }
            }
        });
    }

    /** Month is 1-based. */
    public void setDate(int year, int month, int day) {
        // Shifts to the picker's 0-based month, so month 1 becomes 0, January.
        datePicker.updateDate(year, month - 1, day);
    }

    public void setTime(int hour, int minute, int second) {
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        this.second = second;
    }

    public void setDateRange(Calendar start, Calendar end) {
        // Both bounds are read as milliseconds, and neither Calendar may be null.
        datePicker.setMinDate(start.getTimeInMillis());
        datePicker.setMaxDate(end.getTimeInMillis());
    }

    public void setMode(String mode) {
        // A null or unknown mode matches neither string, so both pickers show.
        datePicker.setVisibility("time".equals(mode) ? View.GONE : View.VISIBLE);
        timePicker.setVisibility("date".equals(mode) ? View.GONE : View.VISIBLE);
    }

    public void setOnBirthListener(OnBirthListener listener) {
        this.listener = listener;
    }
}
