/*
 * Wraps AppMonitor statistics and alarm calls for video content creation and preloading. init
 * registers six creation monitor points under one module, all sharing the same measures and a
 * "ratio" dimension, and only then turns on a static flag. Each commit method returns without
 * doing anything until that flag is on. commit sends a stat record with four measures, while
 * commitFail and commitSuccess send alarm results, either to the fixed creation module or to a
 * module the caller names.
 */
package com.zalnotra.android.videosdk.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class VideoAppMonitorUtils {
    public static final String CREATE_COVER = "CreateCover";
    public static final String COMPRESS_VIDEO = "CompressVideo";
    public static final String COMPRESS_COVER = "CompressCover";
    public static final String UPLOAD_COVER = "UploadCover";
    public static final String UPLOAD_VIDEO = "UploadVideo";
    public static final String SUBMIT_VIDEO = "SubmitVideo";
    public static final String VIDEO_PRELOAD = "PRELOAD";
    public static final String VIDEO_LIST_REQ = "VIDEO_LIST_REQ";

    private static final String VIDEO_MONITOR_MODULE = "LAVideo_CreateContent";
    public static final String VIDEO_PRELOAD_MONITOR_MODULE = "LAVideo_PreLoad";
    /**
     * Stays false until init has finished every registration, so commits made before init, or
     * while it runs, are dropped.
     */
    private static boolean isAppMonitorEnabled = false;

    /**
     * Commit with double arguments
     */
    public static void commit(String monitorPoint, int ratio, double consume, double time, double size, double afterSize) {

        if (!isAppMonitorEnabled) {
            return;
        }
        //set dimension items
        DimensionValueSet mDimensionSet = DimensionValueSet.create();
        // The int ratio is sent as a string dimension value (50 becomes "50") under the same name
        // registered in init.
        mDimensionSet.setValue("ratio", String.valueOf(ratio));

        //set measure items
        MeasureValueSet mMeasureSet = MeasureValueSet.create();
        // These measure names match ones added to the MeasureSet in init.
        mMeasureSet.setValue("consume", consume);
        mMeasureSet.setValue("time", time);
        mMeasureSet.setValue("size", size);
        mMeasureSet.setValue("afterSize", afterSize);

        //commit it
        AppMonitor.Stat.commit(VIDEO_MONITOR_MODULE, monitorPoint, mDimensionSet, mMeasureSet);
    }


    /**
     * Commit errors
     */
    public static void commitFail(String monitorPoint, int code, String msg, String argument) {

        if (!isAppMonitorEnabled) {
            return;
        }
        // The argument order differs from this method's own: argument comes before the code, which
        // is sent as its decimal string (-1 becomes "-1"), and msg comes last.
        AppMonitor.Alarm.commitFail(VIDEO_MONITOR_MODULE, monitorPoint, argument, Integer.toString(code), msg);
    }


    /**
     * Commit SUCCESS
     */
    public static void commitSuccess(String monitorPoint, String arg) {

        if (!isAppMonitorEnabled) {
            return;
        }
        AppMonitor.Alarm.commitSuccess(VIDEO_MONITOR_MODULE, monitorPoint, arg);
    }


    /**
     * init users' interested params
     */
    public static void init() {
        // Cleared first, so commits are dropped while registration runs, including when init is
        // called again.
        isAppMonitorEnabled = false;
        // One measure set and one dimension set are shared by all six registrations below.
        MeasureSet mMeasureSet = MeasureSet.create();
        mMeasureSet.addMeasure("consume");
        mMeasureSet.addMeasure("time");
        mMeasureSet.addMeasure("size");
        mMeasureSet.addMeasure("afterSize");
        mMeasureSet.addMeasure("extraInfo");

        DimensionSet mDimensionSet = DimensionSet.create();
        mDimensionSet.addDimension("ratio");

        AppMonitor.register(VIDEO_MONITOR_MODULE,
                CREATE_COVER,
                mMeasureSet,
                mDimensionSet);
        AppMonitor.register(VIDEO_MONITOR_MODULE,
                COMPRESS_VIDEO,
                mMeasureSet,
                mDimensionSet);

        AppMonitor.register(VIDEO_MONITOR_MODULE,
                COMPRESS_COVER,
                mMeasureSet,
                mDimensionSet);

        AppMonitor.register(VIDEO_MONITOR_MODULE,
                UPLOAD_COVER,
                mMeasureSet,
                mDimensionSet);
        AppMonitor.register(VIDEO_MONITOR_MODULE,
                UPLOAD_VIDEO,
                mMeasureSet,
                mDimensionSet);

        AppMonitor.register(VIDEO_MONITOR_MODULE,
                SUBMIT_VIDEO,
                mMeasureSet,
                mDimensionSet);
        // Reached only after every register call returns; if one throws, the flag stays false and
        // all commits stay no-ops.
        isAppMonitorEnabled = true;
    }

    /**
     * Commit errors to the given module
     */
    public static void commitFail(String monitorModule, String monitorPoint, int code, String msg, String argument) {

        if (!isAppMonitorEnabled) {
            return;
        }
        // Same as the fixed-module version, but the caller picks the module, as the preload task
        // does with its own module name.
        AppMonitor.Alarm.commitFail(monitorModule, monitorPoint, argument, Integer.toString(code), msg);
    }


    /**
     * Commit SUCCESS to the given module
     */
    public static void commitSuccess(String monitorModule, String monitorPoint, String arg) {

        if (!isAppMonitorEnabled) {
            return;
        }
        AppMonitor.Alarm.commitSuccess(monitorModule, monitorPoint, arg);
    }
}
