package com.global.seller.center.home.growthcenter.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Countdown of a growth challenge, as "Dd HH:MM:SS". The deadline is kept on the
 * elapsedRealtime clock, so later ticks pass SystemClock.elapsedRealtime().
 */
public class GrowthCardTimeCount extends AppCompatTextView {

    public long deadline;

    public GrowthCardTimeCount(Context context) {
        super(context);
    }

    public GrowthCardTimeCount(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param elapsedRealtime the elapsedRealtime at which diff was measured
     * @param diff            milliseconds left until endTime at that moment
     * @param endTime         the end, in server milliseconds
     */
    public void setTime(long elapsedRealtime, long diff, long endTime) {
        // The deadline is relative to the elapsedRealtime clock, so later changes to the wall
        // clock do not shift it. endTime is not read here.
        deadline = elapsedRealtime + diff;
        setCountdownText(elapsedRealtime);
    }

    public void setCountdownText(long now) {
        // Clamped at zero, so a passed deadline shows "0d 00:00:00". For example, 90061000 ms left
        // shows "1d 01:01:01".
        long seconds = Math.max(0, (deadline - now) / 1000);
        long days = seconds / 86400;
        seconds -= days * 86400;
        // Locale.ENGLISH keeps ASCII digits whatever the device language.
        setText(String.format(Locale.ENGLISH, "%dd %02d:%02d:%02d", days, seconds / 3600, (seconds % 3600) / 60, seconds % 60));
    }
}
