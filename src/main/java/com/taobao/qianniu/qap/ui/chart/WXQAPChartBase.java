/*
 * Serves as the Weex component base for MPAndroidChart charts, handling properties common to every
 * chart type and buffering script calls made before the chart view exists. setData, clearData,
 * invalidate and the animate methods check for a host view; without one they record a LazyCall in
 * mLazyCalls under mLock, and onHostViewInitialized replays them in arrival order through the same
 * methods, which then find the view and act. Subclasses override setData, call this version first,
 * and apply the data only when the view is present. Legend, X axis, offsets and marker style
 * arrive as JSON strings, and parse failures are logged rather than thrown.
 */
package com.taobao.qianniu.qap.ui.chart;

import android.text.TextUtils;

import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.Chart;
import com.taobao.qianniu.qap.ui.chart.data.QAPChartLegend;
import com.taobao.qianniu.qap.ui.chart.data.QAPChartXAxis;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;

import java.util.LinkedList;

@SuppressWarnings("unused")
abstract public class WXQAPChartBase<T extends Chart<?>> extends WXComponent<T> {

    /**
     * Guards every read and write of mLazyCalls, both when queueing and while replaying.
     */
    public final Object mLock = new Object();
    /**
     * Stays null until the first queued call creates it; entries are added at the tail and drained
     * from the head.
     */
    public LinkedList<LazyCall> mLazyCalls;

    // A call made before the host view existed, replayed once it is initialized
    public class LazyCall {
        public String methodName;
        public Object[] args;

        public LazyCall(String methodName, Object[] args) {
            this.methodName = methodName;
            this.args = args;
        }
    }

    public WXQAPChartBase(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public WXQAPChartBase(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Only queues the call; applying data is left to subclass overrides, which call this first and
     * then act when the host view exists.
     */
    public void setData(String data) {
        if (getHostView() == null) {
            rememberLazyCall("setData", data);
        }
    }

    /**
     * A failed parse is logged and leaves the legend unchanged.
     */
    private void setLegend(String data) {
        try {
            QAPChartLegend legend = JSON.parseObject(data, QAPChartLegend.class);
            legend.fillLegend(getHostView().getLegend());
        } catch (Exception e) {
            WXLogUtils.e("LineChart.setLegend() parse data failed :" + data + " , error:" + e.getMessage());
        }
    }

    /**
     * Follows the same pattern as setLegend, applied to the X axis.
     */
    private void setXAxis(String data) {
        try {
            QAPChartXAxis xAxis = JSON.parseObject(data, QAPChartXAxis.class);
            xAxis.fillXAxis(getHostView().getXAxis());
        } catch (Exception e) {
            WXLogUtils.e("LineChart.setXAxis() parse data failed :" + data + " , error:" + e.getMessage());
        }
    }

    @WXComponentProp(name = "animate")
    public void animate(String options) {
        try {
            JSONObject option = JSON.parseObject(options);
            String direction = option.getString("direction");
            int duration = option.getIntValue("duration");
            // String.valueOf turns a missing direction into "null", so toUpperCase cannot fail and
            // the default branch throws into the catch, where it is only logged.
            switch (String.valueOf(direction).toUpperCase()) {
                case "X":
                    animateX(duration);
                    break;
                case "Y":
                    animateY(duration);
                    break;
                case "XY":
                    animateXY(duration, duration);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown direction: " + direction);
            }
        } catch (Exception e) {
            WXLogUtils.e("WXQAPChartBase execute animate failed" + " with: " + options, e);
        }
    }

    @JSMethod
    public void animateX(int duration) {
        if (getHostView() != null) {
            getHostView().animateX(duration);
        } else {
            rememberLazyCall("animateX", duration);
        }
    }

    @JSMethod
    public void animateXY(int xDuration, int yDuration) {
        if (getHostView() != null) {
            getHostView().animateXY(xDuration, yDuration);
        } else {
            rememberLazyCall("animateXY", xDuration, yDuration);
        }
    }

    @JSMethod
    public void animateY(int duration) {
        if (getHostView() != null) {
            getHostView().animateY(duration);
        } else {
            rememberLazyCall("animateY", duration);
        }
    }

    @JSMethod
    public void clearData() {
        if (getHostView() != null) {
            getHostView().clear();
        } else {
            rememberLazyCall("clearData");
        }
    }

    @Override
    public void addEvent(String event) {
        super.addEvent(event);
    }

    @JSMethod
    public void invalidate() {
        if (getHostView() != null) {
            getHostView().postInvalidate();
        } else {
            rememberLazyCall("invalidate");
        }
    }

    /**
     * Varargs box primitive arguments, so animateX stores an Integer that the replay casts back;
     * the name must match one of the strings checked in onHostViewInitialized, or the call is
     * dropped on replay.
     */
    public void rememberLazyCall(String methodName, Object... args) {
        synchronized (mLock) {
            if (mLazyCalls == null) {
                mLazyCalls = new LinkedList<>();
            }
            mLazyCalls.add(new LazyCall(methodName, args));
        }
    }

    @Override
    public void removeEventFromView(String event) {
        super.removeEventFromView(event);
    }

    /**
     * Enabling installs a fresh default-styled marker, so a markerStyle applied earlier is
     * replaced; drawMarkers must come before markerStyle to keep the style. Disabling only stops
     * drawing and keeps the current marker.
     */
    public void setEnableMarker(boolean enableMarker) {
        getHostView().setDrawMarkers(enableMarker);
        if (enableMarker) {
            setMarkerStyle(null);
        }
    }

    public void setExtraOffsets(String data) {
        try {
            Object target = JSON.parse(data);
            // Accepts a JSON array in CSS-like shorthand or a bare integer; an empty array or any
            // other JSON type changes nothing.
            if (target instanceof JSONArray && ((JSONArray) target).size() > 0) {
                JSONArray extra = (JSONArray) target;
                float top, bottom, left, right;
                // Sizes 2, 3 and 4 follow CSS margin order, and size 1 or any size above 4 uses
                // the first value for all sides; for example, [10, 20] gives top and bottom 10 and
                // left and right 20, while [1, 2, 3, 4] gives top 1, right 2, bottom 3, left 4.
                switch (extra.size()) {
                    default:
                        top = bottom = left = right = extra.getFloatValue(0);
                        break;
                    case 2:
                        top = bottom = extra.getFloatValue(0);
                        left = right = extra.getFloatValue(1);
                        break;
                    case 3:
                        top = extra.getFloatValue(0);
                        left = right = extra.getFloatValue(1);
                        bottom = extra.getFloatValue(2);
                        break;
                    case 4:
                        top = extra.getFloatValue(0);
                        right = extra.getFloatValue(1);
                        bottom = extra.getFloatValue(2);
                        left = extra.getFloatValue(3);
                        break;
                }
                // MPAndroidChart takes offsets in left, top, right, bottom order, unlike the
                // top-first order of the shorthand.
                getHostView().setExtraOffsets(left, top, right, bottom);
            } else if (target instanceof Integer) {
                Float top = WXUtils.getFloat(data, null);
                if (top != null) {
                    getHostView().setExtraOffsets(top, top, top, top);
                }
            }
        } catch (Exception e) {
            ErrorLog.error("WXQAPChartBase", "setExtraOffsets() failed!", e);
        }
    }

    public void setMarkerStyle(String style) {
        // Builds a new marker on every call, so styles do not accumulate, and keys absent from the
        // JSON keep the marker's defaults.
        WXQAPChartMarkerView marker = new WXQAPChartMarkerView(getContext());
        try {
            if (!TextUtils.isEmpty(style)) {
                JSONObject data = JSON.parseObject(style);
                String bgColor = data.getString("backgroundColor");
                if (bgColor != null) {
                    marker.setMarkerBackgroundColor(WXResourceUtils.getColor(bgColor));
                }
                String textColor = data.getString("textColor");
                if (textColor != null) {
                    marker.setMarkerTextColor(WXResourceUtils.getColor(textColor));
                }
                Float textSize = data.getFloat("textSize");
                if (textSize != null) {
                    marker.setMarkerTextSize(WXUtils.getFloat(textSize));
                }
            }
        } catch (Exception e) {
            ErrorLog.error("WXQAPChartBase", "Parse marker style failed: ", e);
        }
        // Runs even after a parse failure, so the chart always gets a marker, styled with whatever
        // keys were applied before the failing one.
        getHostView().setMarker(marker);
    }

    @Override
    public boolean setProperty(String key, Object param) {
        switch (key) {
            case "data":
                setData(String.valueOf(param));
                return true;
            case "noDataText":
                getHostView().setNoDataText(String.valueOf(param));
                return true;
            case "backgroundColor":
                getHostView().setBackgroundColor(WXResourceUtils.getColor(String.valueOf(param)));
                return true;
            case "extraOffsets":
                setExtraOffsets(String.valueOf(param));
                return true;
            case "xAxis":
                setXAxis(String.valueOf(param));
                return true;
            case "legend":
                setLegend(String.valueOf(param));
                return true;
            case "animate":
                animate(String.valueOf(param));
                return true;
            case "dragDecelerationFrictionCoef":
                getHostView().setDragDecelerationEnabled(WXUtils.getBoolean(param, true));
                return true;
            case "drawMarkers":
                setEnableMarker(WXUtils.getBoolean(param, false));
                return true;
            case "markerStyle":
                setMarkerStyle(String.valueOf(param));
                return true;
            default:
                return super.setProperty(key, param);
        }
    }

    @Override
    public void onHostViewInitialized(T view) {
        super.onHostViewInitialized(view);
        synchronized (mLock) {
            if (mLazyCalls != null && !mLazyCalls.isEmpty()) {
                while (!mLazyCalls.isEmpty()) {
                    LazyCall call = mLazyCalls.pop();
                    if ("setData".equals(call.methodName)) {
                        setData((String) call.args[0]);
                    } else if ("clearData".equals(call.methodName)) {
                        clearData();
                    } else if ("invalidate".equals(call.methodName)) {
                        invalidate();
                    } else if ("animateX".equals(call.methodName)) {
                        animateX((Integer) call.args[0]);
                    } else if ("animateY".equals(call.methodName)) {
                        animateY((Integer) call.args[0]);
                    } else if ("animateXY".equals(call.methodName)) {
                        animateXY((Integer) call.args[0], (Integer) call.args[1]);
                    }
                }
            }
        }
    }
}
