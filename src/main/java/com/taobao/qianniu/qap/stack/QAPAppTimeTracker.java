/*
 * Measures how long a QAP app stays open and reports the time as a statistic. onTrackStart records
 * the start time, app key and version of a page's app. onTrackEnd computes the elapsed time, logs
 * it, reports it if it is in range and clears the state. An onTrackEnd without a recorded start
 * does nothing.
 */
package com.taobao.qianniu.qap.stack;

import android.app.Activity;
import android.text.TextUtils;

import qap.common.runtime.core.QAPGlobalContext;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSONObject;

public class QAPAppTimeTracker {
    public long mStartTime;
    public String mAppKey;
    public String mAppVersion;
    public Activity mActivity;
    public static boolean initAppMonitor;

    public QAPAppTimeTracker(Activity activity){
        this.mActivity = activity;
    }
    public void onTrackEnd(){
        if(mStartTime >0 && !TextUtils.isEmpty(mAppKey)){
            long duration = System.currentTimeMillis()-mStartTime;
            ErrorLog.logAppInfo(mAppKey,"插件停留时长:"+duration);
            // Only durations between 0 and 3,600,000 ms (one hour) are reported; for example,
            // 5,000 ms is sent, while a negative value or one over an hour is only logged.
            if(duration>0&&duration<60*60*1000){
                JSONObject dimensionValues = new JSONObject();
                dimensionValues.put("appKey",mAppKey);
                dimensionValues.put("qapAppVersion",mAppVersion);
                JSONObject measureValues = new JSONObject();
                measureValues.put("time",duration);
                JSONObject extraArgs = new JSONObject();
                extraArgs.put("dimensionValues",dimensionValues);
                extraArgs.put("measureValues",measureValues);
                QAPGlobalContext.getInstance().getStatistics().trackStat("qn-qap","duration",extraArgs);
            }
            // Resetting means a second onTrackEnd without a new start reports nothing.
            mStartTime = -1;
            mAppKey = null;
            mAppVersion = null;
        }
    }

    public void onTrackStart(QAPAppPageRecord currentPage){
        // A page without an app, or one opened from a widget, clears any earlier state, so the
        // next onTrackEnd does nothing.
        if(currentPage!=null && currentPage.getQAPApp()!=null && !currentPage.isFromWidget()){
            mStartTime = System.currentTimeMillis();
            mAppKey = currentPage.getQAPApp().getAppKey();
            mAppVersion = currentPage.getQAPApp().getVersionName();
        }else{
            mStartTime = -1;
            mAppKey = null;
            mAppVersion = null;
        }
    }
}
