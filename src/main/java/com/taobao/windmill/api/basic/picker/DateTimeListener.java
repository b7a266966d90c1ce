/*
 * First step of the format "yyyy-MM-dd HH:mm" flow in PickerBridge. On confirm it calls
 * DatePickerImp.a again and hands its own result to a ClampListener, which finishes the pick; on
 * cancel it answers the context with the cancel error at once.
 */
package com.taobao.windmill.api.basic.picker;

import androidx.collection.ArrayMap;

import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

/**
 * 日期时间选择监听器
 */
public class DateTimeListener implements DatePickerImp.OnPickListener {
  /**
   * Copied in from PickerBridge.performPickDate; ClampListener reads context, format, min and max
   * from these fields.
   */
  public final JSInvokeContext context;
  public final String value;
  public final String format;
  public final String min;
  public final String max;
  public final Map options;
  public final PickerBridge bridge;

  public DateTimeListener(PickerBridge bridge, JSInvokeContext context, String value, String format, String min, String max, Map options) {
    this.bridge = bridge;
    this.context = context;
    this.value = value;
    this.format = format;
    this.min = min;
    this.max = max;
    this.options = options;
  }

  @Override
  public void onPick(final boolean yes, final String res) {
    if (yes) {
      // Uses the five-argument form, the one PickerBridge uses for HH:mm, with no max or min; res
      // becomes ClampListener's date part and bounds are applied there.
      DatePickerImp.a(context.a_5(),
              value, format, new ClampListener(this, res), options);
    } else {
      final Map<String, Object> params = new ArrayMap<>();
      params.put(PickerBridge.ERROR, PickerBridge.ERROR_USER_CANCLE);
      context.a((Object) params);
    }
  }
}
