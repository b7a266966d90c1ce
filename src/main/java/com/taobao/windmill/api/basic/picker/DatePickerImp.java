package com.taobao.windmill.api.basic.picker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The picker bridge's date and time dialogs. A date is answered as "yyyy-MM-dd", a time as "HH:mm";
 * a cancelled dialog answers (false, null).
 */
public class DatePickerImp {

    public interface OnPickListener {
        void onPick(boolean yes, String res);
    }

    /** The text as a date in the format (a date-only text is read as "yyyy-MM-dd"); the epoch when unreadable. */
    public static Date a(String text, String format) {
        for (String pattern : new String[]{TextUtils.isEmpty(format) ? "yyyy-MM-dd" : format, "yyyy-MM-dd", "HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return new Date(0);
    }

    /** A time dialog, starting at the value ("HH:mm" or a full date and time). */
    public static void a(Context context, String value, String format, final OnPickListener listener, Map options) {
        Calendar start = Calendar.getInstance();
        if (!TextUtils.isEmpty(value)) {
            start.setTime(a(value, value.length() <= 5 ? "HH:mm" : format));
        }
        final boolean[] picked = {false};
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                picked[0] = true;
                listener.onPick(true, String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!picked[0]) {
                    listener.onPick(false, null);
                }
            }
        });
        dialog.show();
    }

    /** A date dialog, starting at the value and kept between min and max when they are given. */
    public static void a(Context context, String value, String max, String min, String format,
                         final OnPickListener listener, Map options) {
        Calendar start = Calendar.getInstance();
        if (!TextUtils.isEmpty(value)) {
            start.setTime(a(value, format));
        }
        final boolean[] picked = {false};
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                picked[0] = true;
                listener.onPick(true, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (!TextUtils.isEmpty(min)) {
            dialog.getDatePicker().setMinDate(a(min, format).getTime());
        }
        if (!TextUtils.isEmpty(max)) {
            dialog.getDatePicker().setMaxDate(a(max, format).getTime());
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!picked[0]) {
                    listener.onPick(false, null);
                }
            }
        });
        dialog.show();
    }
}
