// Stand-in for Material Components' timepicker (outside library; its 1.3+ resources don't build with aapt v1 against
// API 29, so the project stays on material 1.1.0): a dialog fragment over the platform TimePickerDialog that keeps
// the chosen hour and minute and tells the positive-button listeners.
package com.google.android.material.timepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MaterialTimePicker extends DialogFragment {
    public static final int INPUT_MODE_CLOCK = 0;
    public static final int INPUT_MODE_KEYBOARD = 1;

    private final List<View.OnClickListener> positiveListeners = new ArrayList<>();
    private int timeFormat = TimeFormat.CLOCK_12H;
    private int hour;
    private int minute;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean addOnPositiveButtonClickListener(View.OnClickListener listener) {
        return positiveListeners.add(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(requireContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                hour = hourOfDay;
                minute = minuteOfHour;
                for (View.OnClickListener listener : positiveListeners) {
                    listener.onClick(view);
                }
            }
        }, hour, minute, timeFormat == TimeFormat.CLOCK_24H);
    }

    public static class Builder {
        private int timeFormat = TimeFormat.CLOCK_12H;

        public Builder setTimeFormat(int format) {
            this.timeFormat = format;
            return this;
        }

        /**
         * Ignored in this stub, as is setTheme: the platform TimePickerDialog is shown either way,
         * while Material's builder keeps the input mode and theme.
         */
        public Builder setInputMode(int inputMode) {
            return this;
        }

        public Builder setTheme(int themeResId) {
            return this;
        }

        public MaterialTimePicker build() {
            MaterialTimePicker picker = new MaterialTimePicker();
            picker.timeFormat = timeFormat;
            return picker;
        }
    }
}
