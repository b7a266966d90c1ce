/*
 * Lets Weex script open a bottom date or time picker and get the picked value back. show requires
 * an Activity context, URL-decodes and parses the JSON argument, and passes date, time, datetime
 * and month requests to showBottomSheetDialog. That method picks a SimpleDateFormat through
 * getNewSecond and getSimpleDateFormatFromType, parses the default value and the two-entry range
 * with it, then configures and shows a ChangeBirthDialog. Selection, cancel and back-key events go
 * to resultCallback. Setup failures go to failCallback.
 */
package com.taobao.qianniu.qap.bridge.we;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import qap.sdk.plugin.core.log.ErrorLog;

import com.taobao.qianniu.qap.bridge.we.component.ChangeBirthDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wx 日期选择
 *
 */
public class WXDatePickerModule extends WXModule {
    /**
     * Log tag used by every ErrorLog call in this module.
     */
    public String TAG = "LazadaDatePickerModule";

    /**
     * show_second 为 "0" 而时间字符串带秒（hh:mm:ss）时，返回 "1"，以便按带秒的格式解析
     */
    private String getNewSecond(String changeSecond, String type, String time){
        // Only show_second "0" can be upgraded; any other value comes back unchanged. The upgrade
        // is needed because SimpleDateFormat.parse(String) stops once its pattern is used up, so
        // HH:mm would read "09:30:15" as 09:30 and drop the seconds. For time and datetime, a
        // value with three colon-separated parts gets "1". An empty value splits into one part and
        // keeps "0".
        if(TextUtils.equals(changeSecond,"0")){
            if(type.equals("date")){
                return changeSecond;
            }else if (type.equals("time")){
                if(time.split(":").length == 3){
                    return "1";
                }else{
                    return changeSecond;
                }
            }else if (type.equals("datetime")){
                if(time.split(":").length == 3){
                    return "1";
                }else{
                    return changeSecond;
                }
            }else if (type.equals("month")){
                return changeSecond;
            }else {
                ErrorLog.logMessage(TAG,"getSimpleDateFormatFromType: not support type");
            }
        }
        return changeSecond;
    }

    /**
     * Only the exact string "0" drops seconds, so a value such as "1" keeps them. An unknown type
     * is logged and gets the full yyyy-MM-dd HH:mm:ss pattern. For date and month a retry with "1"
     * returns the same pattern, so that retry only differs for time and datetime.
     */
    private SimpleDateFormat getSimpleDateFormatFromType(String type, String changeSecond){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(type.equals("date")){
            format = new SimpleDateFormat("yyyy-MM-dd");
        }else if (type.equals("time")){
            format = TextUtils.equals("0",changeSecond) ?  new SimpleDateFormat("HH:mm") : new SimpleDateFormat("HH:mm:ss");
        }else if (type.equals("datetime")){
            format = TextUtils.equals("0",changeSecond) ?  new SimpleDateFormat("yyyy-MM-dd HH:mm") : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }else if (type.equals("month")){
            format = new SimpleDateFormat("yyyy-MM");
        }else {
            ErrorLog.logMessage(TAG,"getSimpleDateFormatFromType: not support type");
        }

        return format;
    }

    /**
     * Reports the exception message through the callback
     */
    public void catchException(Exception e, JSCallback failCallback) {
        // The fixed prefix is added whatever the exception's type, and failCallback is invoked
        // without a null check.
        HashMap<String, String> result = new HashMap<>(1);
        result.put("result", "String array expected," + e.getMessage());
        failCallback.invoke(result);
    }

    @JSMethod
    public void show(String jsonObject, final JSCallback successCallback, final JSCallback failCallback, final JSCallback resultCallback) {
        // Dialogs need an Activity context, so any other context ends the call with a failure
        // result before the argument is read.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            ErrorLog.logMessage(TAG, "When call alert mWXSDKInstance.getContext() must instanceof Activity");
            {
                HashMap<String, String> result = new HashMap<>(1);
                result.put("result", "failed : Activity may be finished! ");
                failCallback.invoke(result);
            }
            return;
        }

        // An empty argument returns without invoking any callback.
        if (!TextUtils.isEmpty(jsonObject)) {
            try {
                jsonObject = URLDecoder.decode(jsonObject,"utf-8");
                JSONObject params = new JSONObject(jsonObject);
                String type = params.optString("type");
                // The type is compared ignoring case, so "dateTime" passes and is lowercased
                // later. show's successCallback goes into the parameter named errorCallback.
                if (!TextUtils.isEmpty(type) && ("date".equalsIgnoreCase(type) || "time".equalsIgnoreCase(type) || "dateTime".equalsIgnoreCase(type) || "month".equalsIgnoreCase(type))) {
                    showBottomSheetDialog(params, successCallback, failCallback, resultCallback);
                }else{
                    HashMap<String, String> result = new HashMap<>(1);
                    result.put("result", "Unsupported picker type: " + type);
                    failCallback.invoke(result);
                }
            } catch (Exception e) {
                ErrorLog.logException(TAG, "show picker failed! param :" + jsonObject, e);
                if (failCallback != null) {
                    HashMap<String, String> result = new HashMap<>(1);
                    result.put("result", "failed");
                    failCallback.invoke(result);
                }
            }
        }

    }

    /**
     * 显示底部选择器
     */
    public void showBottomSheetDialog(final JSONObject jsonObject, final JSCallback errorCallback, final JSCallback failCallback, final JSCallback resultCallback) {
        try {
            final ChangeBirthDialog dialog;
            // getJSONArray throws when "range" is absent, so a missing range aborts the whole
            // dialog through the outer catch, which reports it through failCallback.
            JSONArray range = jsonObject.getJSONArray("range");
            String defaultDate = jsonObject.optString("default");
            final String type = jsonObject.optString("type").toLowerCase();
            String title = jsonObject.optString("title");
            boolean maskClosable = jsonObject.optBoolean("maskClosable", true);
            String changeSecond = jsonObject.optString("show_second", "0");

            // The format follows the default value. With type time and show_second "0", a default
            // of "09:30:15" gets HH:mm:ss and "09:30" gets HH:mm.
            final SimpleDateFormat simpleDateFormat = getSimpleDateFormatFromType(type,getNewSecond(changeSecond,type,defaultDate));
            // Stays at the current time when the default is empty or contains "NaN".
            Calendar selectedCalendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(defaultDate) && !defaultDate.contains("NaN")) {
                try {
                    // For time, only the last eight characters are kept, so a longer string ending
                    // in hh:mm:ss keeps just its clock part.
                    if("time".equals(type) && defaultDate.length() >= 8){
                        defaultDate = defaultDate.substring(defaultDate.length() - 8);
                    }
                    selectedCalendar.setTime(simpleDateFormat.parse(defaultDate));
                } catch (ParseException e) {
                    // The retry uses the seconds pattern. A ParseException from it is not caught
                    // here, so it ends the whole call through the outer catch.
                    selectedCalendar.setTime(getSimpleDateFormatFromType(type,"1").parse(defaultDate));
                }
            }
            dialog = new ChangeBirthDialog(mWXSDKInstance.getContext());
            // Calendar.MONTH is zero-based, hence the +1.
            dialog.setDate(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH) + 1, selectedCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.setTime(selectedCalendar.get(Calendar.HOUR_OF_DAY), selectedCalendar.get(Calendar.MINUTE), selectedCalendar.get(Calendar.SECOND));
            if (range != null) {
                String startdate = range.optString(0);
                String endDate = range.optString(1);
                // optString gives "" for an absent index, so a missing bound, like one containing
                // "NaN", means no range is passed to the dialog.
                if (TextUtils.isEmpty(startdate) || TextUtils.isEmpty(endDate) || startdate.contains("NaN") || endDate.contains("NaN")) {
                    // do nothing
                } else {
                    Calendar startCalendar = Calendar.getInstance();
                    Calendar endCalendar = Calendar.getInstance();
                    // Any bound that neither pattern can parse skips the range entirely, even when
                    // the other bound parsed.
                    boolean AnalysisIsFailed = false;
                    SimpleDateFormat startDateFormat = getSimpleDateFormatFromType(type,getNewSecond(changeSecond, type, startdate));
                    try {
                        startCalendar.setTime(startDateFormat.parse(startdate));
                    } catch (ParseException e) {
                        // The flag is raised before the retry and cleared only if the seconds
                        // pattern succeeds. Unlike the default value, a failed retry here is
                        // logged, not propagated.
                        AnalysisIsFailed = true;
                        try{
                            startCalendar.setTime(getSimpleDateFormatFromType(type,"1").parse(startdate));
                            AnalysisIsFailed = false;
                        }catch (Exception exception){
                            ErrorLog.logException(TAG, "showBottomSheetDialog: ", e);
                        }

                    }
                    SimpleDateFormat endDateFormat = getSimpleDateFormatFromType(type,getNewSecond(changeSecond, type, endDate));
                    try {
                        endCalendar.setTime(endDateFormat.parse(endDate));
                    } catch (ParseException e) {
                        try{
                            endCalendar.setTime(getSimpleDateFormatFromType(type,"1").parse(endDate));
                        }catch (Exception exception){
                            ErrorLog.logException(TAG, "showBottomSheetDialog: ", e);
                            AnalysisIsFailed = true;
                        }
                    }
                    // The earlier bound is always passed first, so a reversed range is swapped.
                    if(!AnalysisIsFailed){
                        if (startCalendar.getTimeInMillis() < endCalendar.getTimeInMillis()) {
                            dialog.setDateRange(startCalendar, endCalendar);
                        } else {
                            dialog.setDateRange(endCalendar, startCalendar);
                        }
                    }
                }
            }
            dialog.setMode(type);
            dialog.setTitle(title);
            dialog.show();
            if(maskClosable){
                dialog.setCanceledOnTouchOutside(true);
            }else{
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setOnBirthListener(new ChangeBirthDialog.OnBirthListener() {
                @Override
                public void onSelected(Calendar calendar) {
                    // Every type except time reports yyyy-MM-dd HH:mm:ss, so date and month
                    // results still carry clock fields. A selection arrives as a bare string,
                    // while cancel sends a map.
                    SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if("time".equals(type)){
                        dateFormatLocal = new SimpleDateFormat("HH:mm:ss");
                    }
                    resultCallback.invoke(dateFormatLocal.format(calendar.getTime()));
                }

                @Override
                public void onCancel() {
                    HashMap<String, String> result = new HashMap<>(1);
                    result.put("result", "cancel");
                    result.put("cancel", "true");
                    resultCallback.invoke(result);
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                    // Action 1 is KeyEvent.ACTION_UP. The cancel result below is sent only when
                    // back is released, and the event is always consumed.
                    if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK && arg2.getAction() == 1) {
                        // The dialog is dismissed by hand because returning true below stops the
                        // dialog's own back handling.
                        dialog.dismiss();
                        HashMap<String, String> result = new HashMap<>(1);
                        result.put("result", "cancel");
                        result.put("cancel", "true");
                        resultCallback.invoke(result);
                    }
                    return true;
                }
            });

            // Reached only after the dialog is shown and wired. The null payload signals success
            // to show's caller.
            errorCallback.invoke(null);


        } catch (Exception e) {
            // Any exception above, including a missing range or an unparsable default, is logged
            // and reported as "failed" when failCallback exists.
            ErrorLog.logException(TAG, "showBottomSheetDialog: ", e);
            if (failCallback != null) {
                HashMap<String, String> result = new HashMap<>(1);
                result.put("result", "failed");
                failCallback.invoke(result);
            }
        }
    }
}
