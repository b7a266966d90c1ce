/*
 * Shares behaviour between the pie and radar chart components: the rotation and tap-highlight
 * properties that both chart types accept, and a spin animation callable from script. A spin
 * requested before the host view exists is stored as a lazy call and replayed once the view is
 * initialized.
 */
package com.taobao.qianniu.qap.ui.chart;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

public class WXQAPPieRadarChatBase<T extends PieRadarChartBase<?>> extends
        WXQAPChartBase<T> {

    public WXQAPPieRadarChatBase(WXSDKInstance instance,
            WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXQAPPieRadarChatBase(WXSDKInstance instance,
            WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    public boolean setProperty(String key, Object param) {

        // Unknown keys go on to WXQAPChartBase; a boolean that cannot be read defaults to true.
        switch (key) {
            case "highlightPerTapEnabled": {
                getHostView().setHighlightPerTapEnabled(WXUtils.getBoolean(param, true));
                return true;
            }
            case "rotationEnabled": {
                getHostView().setRotationEnabled(WXUtils.getBoolean(param, true));
                return true;
            }
            case "rotationAngle": {
                getHostView().setRotationAngle(WXUtils.getFloat(param));
                return true;
            }
            default: {
                return super.setProperty(key, param);
            }
        }


    }

    /**
     * toAngle is relative, so from a current angle of 30 a toAngle of 90 spins to 120 over
     * durantion milliseconds on an ease-in cubic curve.
     */
    @JSMethod
    public void spin(int durantion, float toAngle) {
        if (getHostView() != null) {
            final float from = getHostView().getRotationAngle();
            getHostView().spin(durantion, from, from + toAngle, Easing.EasingOption.EaseInCubic);
        } else {
            rememberLazyCall("spin", durantion, toAngle);
        }
    }

    @Override
    public void onHostViewInitialized(T host) {
        super.onHostViewInitialized(host);
        // Every queued call is popped under mLock, but only spin is replayed and other names are
        // dropped. The casts rely on spin having stored its int and float, boxed as Integer and
        // Float.
        synchronized (mLock) {
            if (mLazyCalls != null && !mLazyCalls.isEmpty()) {
                while (!mLazyCalls.isEmpty()) {
                    WXQAPChartBase.LazyCall call = mLazyCalls.pop();
                    if ("spin".equals(call.methodName)) {
                        spin((Integer) call.args[0], (Float) call.args[1]);
                    }
                }
            }
        }
    }
}
