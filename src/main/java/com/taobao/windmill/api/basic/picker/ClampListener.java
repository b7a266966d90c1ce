/*
 * Second step of a two-step date-time pick: joins the earlier date part with the picked part and
 * moves the joined string to the min or max of the wrapped DateTimeListener when it falls outside
 * them. It then answers that listener's context.
 */
package com.taobao.windmill.api.basic.picker;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * 限制取值范围监听器
 */
public class ClampListener implements DatePickerImp.OnPickListener {
  public final DateTimeListener listener;
  public final String date;

  public ClampListener(DateTimeListener listener, String date) {
    this.listener = listener;
    this.date = date;
  }

  @Override
  public void onPick(final boolean yes, final String res) {
    final Map<String, Object> params = new ArrayMap<>();
    if (yes) {
      String dateTime = date + " " + res;

      // Both sides go through DatePickerImp.a with listener.format and are compared by getTime().
      // An empty or null bound is skipped, and min is tested first, so a value below min never
      // reaches the max test. Example: date "D" and res "T" give "D T", which stays unless it
      // compares outside a bound.
      if (!TextUtils.isEmpty(listener.min) &&
              DatePickerImp.a(dateTime, listener.format).getTime() <
                      DatePickerImp.a(listener.min, listener.format).getTime()) {
        dateTime = listener.min;
      } else if (!TextUtils.isEmpty(listener.max) &&
              DatePickerImp.a(dateTime, listener.format).getTime() >
                      DatePickerImp.a(listener.max, listener.format).getTime()) {
        dateTime = listener.max;
      }
      params.put("data", dateTime);
      listener.context.b((Object) params);
    } else {
      // Literal 11 under "error" matches PickerBridge.ERROR and ERROR_USER_CANCLE.
      params.put("error", 11);
      listener.context.a((Object) params);
    }
  }
}
