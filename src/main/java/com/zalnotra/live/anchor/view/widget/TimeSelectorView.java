/*
 * Shows a bottom-sheet picker for a start time with three wheels: a day wheel for today plus the
 * next 29 days, an hour wheel for 09 to 23 and a minute wheel for 00 or 30. Each label array has a
 * parallel array of millisecond offsets, and a chosen time is today's local midnight plus the
 * selected day, hour and minute offsets. The day, hour and minute listeners cascade in that order.
 * Each one moves its wheel forward to the first slot not yet past and then rechecks the next
 * wheel, and past hours and minutes are drawn red.
 */
package com.zalnotra.live.anchor.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalnotra.android.uikit.view.picker.OnItemSelectedListener;
import com.zalnotra.android.uikit.view.picker.WheelAdapter;
import com.zalnotra.android.uikit.view.picker.WheelView;
import com.zalnotra.live.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeSelectorView extends LinearLayout implements View.OnClickListener {

  public WheelView dayPicker;
  public WheelView hourPicker;
  public WheelView minutePicker;

  /**
   * Today's midnight in the device time zone, with hour, minute and second zeroed when the view is
   * built; every offset below is added to it.
   */
  public long initTimestamp;
  /**
   * Each offset array uses the same index as its label array; for example dayIncreaseTimestamps[2]
   * is 172,800,000 (two days) and hourIncreaseTimestamps[0] is 32,400,000 (09:00).
   */
  public long[] dayIncreaseTimestamps;
  public long[] hourIncreaseTimestamps;
  public long[] minuteIncreaseTimestamps;

  public String[] days;
  public String[] hours;
  public String[] minutes;

  public LiveTimePicker.OnTimeSelectedListener listener;

  public TimeSelectorView(Context context) {
    this(context, null);
  }

  public TimeSelectorView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TimeSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
    setBackgroundColor(Color.WHITE);
    LayoutInflater.from(context).inflate(R.layout.time_picker, this);

    dayPicker = (WheelView) findViewById(R.id.dayPicker);
    hourPicker = (WheelView) findViewById(R.id.hourPicker);
    minutePicker = (WheelView) findViewById(R.id.minutePicker);
    View doneBtn = findViewById(R.id.doneButton);
    doneBtn.setOnClickListener(this);

    // Must run before the adapters are attached, since every adapter and check reads the arrays it
    // fills.
    generateTimes();
    dayPicker.setCyclic(false);
    dayPicker.setAdapter(new WheelAdapter() {
      @Override
      public int getItemsCount() {
        return days.length;
      }

      @Override
      public Object getItem(int index) {
        return days[index];
      }

      @Override
      public int indexOf(Object o) {
        // Matches by reference, which works for the String instances getItem hands out; anything
        // else falls back to index 0.
        for (int i = 0; i < days.length; i++) {
          if (days[i] == o) {
            return i;
          }
        }
        return 0;
      }

      @Override
      public int getItemTextColor(Object o) {
        return 0;
      }
    });
    // If the selected minute slot has passed, steps forward to the first later slot that has not.
    // For example, at 10:10 with hour 10 selected, 00 fails and the wheel moves to 30. If no slot
    // qualifies, the wheel is left as it is.
    OnItemSelectedListener onMinuteItemSelectedListener = i -> {
      if (!checkMinute(i)) {
        for (; i < minutes.length; i++) {
          if (checkMinute(i)) {
            minutePicker.setCurrentItem(i);
            break;
          }
        }
      }
    };
    OnItemSelectedListener onHourItemSelectedListener = i -> {
      minutePicker.invalidate();
      // A past hour skips forward to the first usable hour. Both branches then recheck the minute,
      // because whether a minute is usable depends on the hour.
      if (!checkHour(i)) {
        for (; i < hours.length; i++) {
          if (checkHour(i)) {
            hourPicker.setCurrentItem(i);
            onMinuteItemSelectedListener.onItemSelected(minutePicker.getCurrentItem());
            break;
          }
        }
      } else {
        onMinuteItemSelectedListener.onItemSelected(minutePicker.getCurrentItem());
      }
    };
    OnItemSelectedListener onDayItemSelectedListener = i -> {
      // The hour and minute colors depend on the selected day, so both wheels repaint.
      hourPicker.invalidate();
      minutePicker.invalidate();
      // Only today can fail, and only after its 23:30 slot has passed; the wheel then moves to
      // tomorrow and the check cascades to hour and minute.
      if (!checkDay(i)) {
        dayPicker.invalidate();
        for (; i < days.length; i++) {
          if (checkDay(i)) {
            dayPicker.setCurrentItem(i);
            onHourItemSelectedListener.onItemSelected(hourPicker.getCurrentItem());
            break;
          }
        }
      } else {
        onHourItemSelectedListener.onItemSelected(hourPicker.getCurrentItem());
      }
    };
    dayPicker.setOnItemSelectedListener(onDayItemSelectedListener);

    hourPicker.setCyclic(false);
    hourPicker.setAdapter(new WheelAdapter() {
      @Override
      public int getItemsCount() {
        return hours.length;
      }

      @Override
      public Object getItem(int index) {
        return hours[index];
      }

      @Override
      public int indexOf(Object o) {
        for (int i = 0; i < hours.length; i++) {
          if (hours[i] == o) {
            return i;
          }
        }
        return 0;
      }

      @Override
      public int getItemTextColor(Object o) {
        // Past hours come back red and all others 0; they can still be scrolled to, and the hour
        // listener then moves off them.
        int i = indexOf(o);
        if (!checkHour(i)) {
          return Color.RED;
        } else {
          return 0;
        }
      }
    });
    hourPicker.setOnItemSelectedListener(onHourItemSelectedListener);

    minutePicker.setCyclic(false);
    minutePicker.setAdapter(new WheelAdapter() {
      @Override
      public int getItemsCount() {
        return minutes.length;
      }

      @Override
      public Object getItem(int index) {
        return minutes[index];
      }

      @Override
      public int indexOf(Object o) {
        for (int i = 0; i < minutes.length; i++) {
          if (minutes[i] == o) {
            return i;
          }
        }
        return 0;
      }

      @Override
      public int getItemTextColor(Object o) {
        int i = indexOf(o);
        if (!checkMinute(i)) {
          return Color.RED;
        } else {
          return 0;
        }
      }
    });
    minutePicker.setOnItemSelectedListener(onMinuteItemSelectedListener);
    // Runs the cascade once, after all three adapters exist, so the initial selection snaps to the
    // first slot not yet past.
    onDayItemSelectedListener.onItemSelected(0);
  }

  private void generateTimes() {
    Format format = new SimpleDateFormat("MM-dd");
    Date now = new Date();

    int size = 30;
    days = new String[size];
    dayIncreaseTimestamps = new long[size];
    Calendar c = Calendar.getInstance();
    c.setTime(now);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    initTimestamp = c.getTimeInMillis();

    for (int i = 0; i < size; i++) {
      Date date = c.getTime();
      days[i] = String.format("%s", format.format(date));
      // The int product i*3,600,000 becomes long only at the final *24L; with i below 30 it stays
      // under 105,000,000, well inside int range.
      dayIncreaseTimestamps[i] = i * 1000 * 60 * 60 * 24L;
      c.add(Calendar.DATE, 1);
    }

    hours = new String[15];
    hourIncreaseTimestamps = new long[hours.length];
    for (int i = 9; i <= 23; i++) {
      hours[i - 9] = String.format("%02d", i);
      hourIncreaseTimestamps[i - 9] = i * 1000 * 60 * 60L;
    }
    minutes = new String[] {"00", "30"};
    minuteIncreaseTimestamps = new long[] {0L, 30 * 60 * 1000L};
  }

  // A day is selectable if its latest slot is not in the past.
  private boolean checkDay(int index) {
    return initTimestamp + dayIncreaseTimestamps[index]
        + hourIncreaseTimestamps[hourIncreaseTimestamps.length - 1]
        + minuteIncreaseTimestamps[minuteIncreaseTimestamps.length - 1]
        >= System.currentTimeMillis();
  }

  /**
   * An hour counts as usable under the selected day if its :30 slot has not passed; for example,
   * at 10:40 today hour 10 (10:30) fails and hour 11 (11:30) passes.
   */
  private boolean checkHour(int index) {
    return initTimestamp + dayIncreaseTimestamps[dayPicker.getCurrentItem()]
        + hourIncreaseTimestamps[index]
        + minuteIncreaseTimestamps[minuteIncreaseTimestamps.length - 1]
        >= System.currentTimeMillis();
  }

  /**
   * Checks the exact slot built from the selected day, the selected hour and this minute, which is
   * the same sum onClick delivers.
   */
  private boolean checkMinute(int index) {
    return initTimestamp + dayIncreaseTimestamps[dayPicker.getCurrentItem()]
        + hourIncreaseTimestamps[hourPicker.getCurrentItem()]
        + minuteIncreaseTimestamps[index]
        >= System.currentTimeMillis();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.doneButton) {
      // Rechecked at click time because the selected slot may have passed while the picker stayed
      // open; a past slot or a missing listener makes the click do nothing.
      if (checkMinute(minutePicker.getCurrentItem()) && listener != null) {
        listener.onTimeSelected(initTimestamp + dayIncreaseTimestamps[dayPicker.getCurrentItem()]
            + hourIncreaseTimestamps[hourPicker.getCurrentItem()]
            + minuteIncreaseTimestamps[minutePicker.getCurrentItem()]);
      }
    }
  }

  public static class LiveTimePicker extends BottomPopupWindow {

    public LiveTimePicker(View contentView) {
      super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * With a null listener none is registered, so the done button never closes the popup.
     */
    public static void pick(Activity activity, OnTimeSelectedListener listener) {
      TimeSelectorView selectorView = new TimeSelectorView(activity);
      LiveTimePicker view = new LiveTimePicker(selectorView);
      if (listener != null) {
        selectorView.setOnTimeSelectedListener(timestamp -> {
          listener.onTimeSelected(timestamp);
          view.dismiss();
        });
      }
      view.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public interface OnTimeSelectedListener {
      void onTimeSelected(long startTime);
    }

  }

  private void setOnTimeSelectedListener(LiveTimePicker.OnTimeSelectedListener listener) {
    this.listener = listener;
  }
}
