/*
 * Exposes list, date, time and city pickers to script callers through the @JSBridgeMethod methods.
 * Each reads its settings from the options map through getOption and answers the JSInvokeContext
 * with b for a pick, passing a map under DATA, or with a for a cancel, passing ERROR_USER_CANCLE
 * under ERROR. Date picks branch on the format string; the date-time case chains DateTimeListener
 * and then ClampListener. chooseCity starts CityList for a result and keeps the context in
 * mChooseCityCallback. onActivityResult answers it and clears the field, whether it is called
 * directly or by the local broadcast receiver.
 */
package com.taobao.windmill.api.basic.picker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.api.basic.picker.city.CityList;
import com.taobao.windmill.api.basic.picker.city.CityModel;
import com.taobao.windmill.api.basic.utils.ColorUtils;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * picker jsbridge
 */
public class PickerBridge extends JSBridge {

  /**
   * Option keys read from the caller's map by the methods below; color keys go through getColor,
   * the rest through getOption.
   */
  public static final String KEY_ITEMS = "items";
  public static final String KEY_TEXT_COLOR = "textColor";
  public static final String KEY_SELECTION_COLOR = "selectionColor";
  public static final String KEY_TITLE = "title";
  public static final String KEY_INDEX = "index";
  public static final String KEY_TITLE_BACKGROUND_COLOR = "titleBackgroundColor";
  public static final String KEY_TITLE_COLOR = "titleColor";
  public static final String KEY_CONFIRM_TITLE = "confirmTitle";
  public static final String KEY_CONFIRM_TITLE_COLOR = "confirmTitleColor";
  public static final String KEY_CANCEL_TITLE = "cancelTitle";
  public static final String KEY_CANCEL_TITLE_COLOR = "cancelTitleColor";
  public static final String KEY_VALUE = "value";
  public static final String KEY_MAX = "max";
  public static final String KEY_MIN = "min";
  public static final String KEY_FORMAT = "format";

  public static final String DATA = "data";
  public static final String ERROR = "error";

  public static final String FORMAT_YYYYMMDD = "yyyy-MM-dd";
  public static final String FORMAT_HHMM = "HH:mm";
  /**
   * Joined value is "yyyy-MM-dd HH:mm"; performPickDate matches the format exactly against it to
   * choose the two-dialog path.
   */
  public static final String FORMAT_YYYYMMDD_HHMM = FORMAT_YYYYMMDD +
                                                    " " +
                                                    FORMAT_HHMM;

  /**
   * Sent under ERROR whenever a picker dialog is cancelled.
   */
  public static final int ERROR_USER_CANCLE = 11;

  /**
   * 获取控件颜色
   */
  private int getColor(final Map<String, Object> options, final String key, final int defaultColor) {
    final Object color = getOption(options, key, null);
    if (color == null) {
      return defaultColor;
    }
    return ColorUtils.b(color.toString(), defaultColor);
  }

  /**
   * 获取参数
   */
  public static <T> T getOption(final Map<String, Object> options, final String key,
                                final T defaultValue) {
    // The cast is unchecked, so a value of the wrong type is not caught here; a ClassCastException
    // surfaces where the caller assigns the result. A key mapped to null also yields defaultValue.
    Object value = options.get(key);
    return value == null ? defaultValue : (T)value;
  }

  /**
   * Returns null when no title option is given, and that null goes into setCustomTitle. Padding is
   * 12dp turned into pixels; at density 2.0 that is 24 px on each side.
   */
  private TextView makeTitleView(final Context context, final Map<String, Object> options) {
    final String title = getOption(options, KEY_TITLE, null);
    if (title == null) {
      return null;
    }
    final TextView textView = new TextView(context);
    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

    int padding = (int)(12 * context.getResources().getDisplayMetrics().density);
    textView.setPadding(padding, padding, padding, padding);
    textView.getPaint().setFakeBoldText(true);

    textView.setBackgroundColor(getColor(options, KEY_TITLE_BACKGROUND_COLOR, Color.TRANSPARENT));
    textView.setTextColor(getColor(options, KEY_TITLE_COLOR, Color.BLACK));
    textView.setText(title);
    return textView;
  }

  /**
   * 单拾取
   */
  private void performSinglePick(final JSInvokeContext context, final List<String> items,
                                 final Map<String, Object> options) {
    final Context mContext = context.a_5();
    // The chosen row is held in one shared holder that the adapter, the list click listener and
    // the OK button all read or write; it starts at the index option or 0. The value is not
    // checked against items, so an index past the end leaves no row checked and is still reported
    // on OK.
    final AtomicInteger selected =
      new AtomicInteger(getOption(options, KEY_INDEX, 0));
    // TRANSPARENT doubles as "not set": text color is only applied when it differs, and a missing
    // selectionColor gives the checked row a transparent background.
    final int textColor = getColor(options, KEY_TEXT_COLOR, Color.TRANSPARENT);
    final int selectionColor = getColor(options, KEY_SELECTION_COLOR, Color.TRANSPARENT);
    final ArrayAdapter<String> adapter =
      new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, items) {
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
          // Rows may be reused, so checked state and background are reset for every position, not
          // only the selected one.
          View view = super.getView(position, convertView, parent);

          if (view != null && view instanceof Checkable) {
            final boolean checked = position == selected.get();
            ((Checkable)view).setChecked(checked);
            if (checked) {
              view.setBackgroundColor(selectionColor);
            } else {
              view.setBackgroundColor(Color.TRANSPARENT);
            }
          }

          if (view instanceof TextView && textColor != Color.TRANSPARENT) {
            ((TextView)view).setTextColor(textColor);
          }

          return view;
        }
      };

    // The adapter gets no click listener here; selection is tracked by the list listener attached
    // after create().
    final AlertDialog dialog = new AlertDialog.Builder(mContext)
      .setAdapter(adapter, null)
      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          final Map<String, Object> map = new ArrayMap<>();
          // DATA carries the selected index, not the item text.
          map.put(DATA, selected.get());
          context.b((Object) map);
        }
      })
      .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int i) {
          final Map<String, Object> map = new ArrayMap<>();
          map.put(ERROR, ERROR_USER_CANCLE);
          context.a((Object) map);
        }
      })
      .setCustomTitle(makeTitleView(mContext, options))
      .create();

    // Dialog.create() is available from API 21; it builds the dialog before the list view is
    // fetched and given a listener.
    if (Build.VERSION.SDK_INT >= 21) {
      dialog.create();
    }
    dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                              final long id) {
        // Store the new index and redraw so only that row shows as checked.
        selected.set(position);
        adapter.notifyDataSetChanged();
      }
    });

    // Posted to the decor view so it runs after dialog.show(), when the buttons exist. Custom
    // confirm text or color also turns off all-caps so the text keeps its case.
    dialog.getWindow().getDecorView().post(new Runnable() {
      @Override
      public void run() {
        final Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (positive != null) {
          final String confirmTitle = getOption(options, KEY_CONFIRM_TITLE, null);
          final int confirmTitleColor = getColor(options, KEY_CONFIRM_TITLE_COLOR, Color.TRANSPARENT);

          if (confirmTitle != null) {
            positive.setText(confirmTitle);
            positive.setAllCaps(false);
          }
          if (confirmTitleColor != Color.TRANSPARENT) {
            positive.setTextColor(confirmTitleColor);
            positive.setAllCaps(false);
          }
        }

        if (negative != null) {
          final String cancelTitle = getOption(options, KEY_CANCEL_TITLE, null);
          final int cancelTitleColor = getColor(options, KEY_CANCEL_TITLE_COLOR, Color.TRANSPARENT);

          if (cancelTitle != null) {
            negative.setText(cancelTitle);
          }
          if (cancelTitleColor != Color.TRANSPARENT) {
            negative.setTextColor(cancelTitleColor);
          }
        }
      }
    });
    dialog.show();
  }

  /**
   * 执行日期选择
   */
  private void performPickDate(final Map<String, Object> options,
                               final JSInvokeContext context) {
    // Missing keys default to "", so an absent format falls into the last branch below.
    final String value = getOption(options,
                                   KEY_VALUE, "");
    final String max = getOption(options, KEY_MAX, "");
    final String min = getOption(options, KEY_MIN, "");
    final String format = getOption(options, KEY_FORMAT, "");

    // HH:mm uses the five-argument call without max and min. The full date-time format uses two
    // dialogs chained through DateTimeListener, which keeps min and max for ClampListener. Any
    // other format, empty included, passes max and min directly, in that order.
    if (TextUtils.equals(format, FORMAT_HHMM)) {// 时间单独处理
      DatePickerImp.a(context.a_5(), value,
                      format, new DatePickerImp.OnPickListener() {
          @Override
          public void onPick(final boolean yes, final String res) {
            final Map<String, Object> params = new ArrayMap<>();
            if (yes) {
              params.put(DATA, res);
              context.b((Object) params);
            } else {
              params.put(ERROR, ERROR_USER_CANCLE);
              context.a((Object) params);
            }
          }
        }, options);
    } else if (TextUtils.equals(format, FORMAT_YYYYMMDD_HHMM)) {
      // 日期 时间分两次弹框
      DatePickerImp.a(context.a_5(),
                        value, max, min, format,
                        new DateTimeListener(PickerBridge.this,
                                             context,
                                             value,
                                             format,
                                             min,
                                             max,
                                             options), options);
    } else {
      DatePickerImp.a(context.a_5(),
                        value, max, min, format, new DatePickerImp.OnPickListener() {
          @Override
          public void onPick(final boolean yes, final String res) {
            final Map<String, Object> params = new ArrayMap<>();
            if (yes) {
              params.put(DATA, res);
              context.b((Object) params);
            } else {
              params.put(ERROR, ERROR_USER_CANCLE);
              context.a((Object) params);
            }
          }
        }, options);
    }
  }

  /**
   * 单独执行时间选择，已弃用，调用PickTime 请设置format为：HH:mm
   */
  @Deprecated
  private void performPickTime(final Map<String, Object> options,
                               final JSInvokeContext context) {
    // Same as the HH:mm branch of performPickDate except that the caller's format is passed as
    // given, whatever it is.
    final String value = getOption(options, KEY_VALUE, "");
    final String format = getOption(options, KEY_FORMAT,
                                    "");
    DatePickerImp
      .a(context.a_5(), value,
                 format, new DatePickerImp.OnPickListener() {
          @Override
          public void onPick(final boolean yes, final String res) {
            final Map<String, Object> params = new ArrayMap<>();
            if (yes) {
              params.put(DATA, res);
              context.b((Object) params);
            } else {
              params.put(ERROR, ERROR_USER_CANCLE);
              context.a((Object) params);
            }
          }
        }, options);
  }

  /**
   * 安全转换
   */
  private List<String> safeConvert(List items) {
    // Each element becomes its String.valueOf text, so [1, true, null] gives ["1", "true",
    // "null"].
    List<String> safeItems = new ArrayList<String>(items.size());
    for (Object o : items) {
      safeItems.add(String.valueOf(o));
    }
    return safeItems;
  }

  @JSBridgeMethod
  public void pick(final Map<String, Object> options, final JSInvokeContext context) {
    // A missing items key gives an empty list rather than null, so safeConvert has something to
    // iterate.
    final List itemsT = getOption(options, KEY_ITEMS, new ArrayList());
    final List<String> strItems = safeConvert(itemsT);
    // A Throwable from building or showing the dialog is only printed; the context then gets
    // neither b nor a.
    try {
      performSinglePick(context, strItems, options);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  @JSBridgeMethod
  public void pickDate(final Map<String, Object> options, final JSInvokeContext context) {
    performPickDate(options, context);
  }

  /**
   * 已弃用，建议使用pickDate, 并且format：HH:mm
   */
  @JSBridgeMethod
  @Deprecated
  public void pickTime(final Map<String, Object> options, final JSInvokeContext context) {
    performPickTime(options, context);
  }

  /**
   * Marks city results both in onActivityResult and in the broadcast receiver's unregister test.
   */
  private static final int REQ_CODE_CHOOSE_CITY = 4999;
  /**
   * Single pending city callback: set by chooseCity and cleared after a result, so a new call
   * before a result replaces the older context.
   */
  public JSInvokeContext mChooseCityCallback = null;

  @JSBridgeMethod
  public void chooseCity(final Map<String, Object> option, final JSInvokeContext context) {
    // Stored before validation, so it is set even when PARAM_ERR is returned. Valid input has at
    // least one of cities and hotCities, and each one present must be a List.
    mChooseCityCallback = context;

    if (option.get("cities") == null && option.get("hotCities") == null) {
      context.a(Status.PARAM_ERR);
      return;
    }
    if (option.get("cities") != null && !(option.get("cities") instanceof List)) {
      context.a(Status.PARAM_ERR);
      return;
    }
    if (option.get("hotCities") != null && !(option.get("hotCities") instanceof List)) {
      context.a(Status.PARAM_ERR);
      return;
    }

    if (context.a_5() instanceof Activity) {
      Intent intent = new Intent(context.a_5(), CityList.class);
      // The whole option map is passed to CityList as one JSON string under "params".
      intent.putExtra("params", JSON.toJSONString(option));
      ((Activity)context.a_5()).startActivityForResult(intent, REQ_CODE_CHOOSE_CITY);

      // A new receiver is registered on each call. Results may arrive as a broadcast carrying
      // requestCode and resultCode extras, which are fed to onActivityResult; missing extras read
      // as 0.
      LocalBroadcastManager.getInstance(context.a_5()).registerReceiver(
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context receiverContext, Intent intent) {
            final int requestCode = intent.getIntExtra("requestCode", 0);
            final int resultCode = intent.getIntExtra("resultCode", 0);

            onActivityResult(requestCode, resultCode, intent);

            // The receiver removes itself once it sees the city request code, or once no callback
            // is pending, so it does not outlive the pick.
            if (REQ_CODE_CHOOSE_CITY == requestCode || mChooseCityCallback == null) {
              LocalBroadcastManager.getInstance(context.a_5()).unregisterReceiver(this);
            }
          }
        },
        new IntentFilter("com.taobao.windmill.api.taobao.chooseCity.Broadcast"));
    } else {
      // startActivityForResult needs an Activity, so any other context is answered with
      // NOT_SUPPORTED.
      context.a(Status.NOT_SUPPORTED);
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // With no pending callback the result is ignored. Because the field is cleared after
    // answering, a result that arrives both directly and through the broadcast is answered only
    // once.
    if (mChooseCityCallback == null) {
      return;
    }

    if (requestCode == REQ_CODE_CHOOSE_CITY) {
      if (resultCode == Activity.RESULT_OK) {
        // The picked city is read from the "city_info" extra as a CityModel. A null city on
        // RESULT_OK sends nothing back but still clears the callback.
        CityModel city = (CityModel)data.getExtras().get("city_info");
        if (city != null) {
          Map<String, Object> map = new HashMap<>();
          map.put("cityCode", city.getCityId());
          map.put("cityName", city.getCityName());
          // Coordinates are added only when both are present and longitude is not the literal
          // "{}".
          if (city.getLatitude() != null && city.getLongitude() != null && !city.getLongitude().equals("{}")) {
            map.put("longitude", city.getLongitude());
            map.put("latitude", city.getLatitude());
          }
          mChooseCityCallback.b((Object) map);
        }
        mChooseCityCallback = null;
      } else {
        // Any result code other than RESULT_OK is treated as a cancel and answered with a plain
        // string instead of an error map.
        mChooseCityCallback.a((Object) "取消选择");
        mChooseCityCallback = null;
      }
    }
  }
}
