/*
 * Detects whether the device shows a software navigation bar and measures how much screen height
 * it takes. checkDeviceHasNavigationBar combines a framework resource with a system property
 * override. The other methods compare the display's real size, read through reflection or
 * getRealSize, with the usable size the window reports.
 */
package com.zalnotra.android.weex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

/**
 * 当前navigation的工具
 *
 */
public class NavigationUtils {

    /**
     * 一般不需要导航栏的判断参数
     */
    private static final String ONE_PARAM = "1";

    /**
     * 一般需要导航栏的判断参数
     */
    private static final String ZERO_PARAM = "0";

    /**
     * 判断当前设备是否有导航栏
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();

        //通过资源文件获取值
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // A zero id means the resource is absent, which leaves the default false.
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }

        //针对部分机型，通过系统属性反射获取值
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The property overrides the resource: "1" means hardware keys and no bar, "0" forces
            // a bar, and any other value keeps the resource result.
            if (ONE_PARAM.equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if (ZERO_PARAM.equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    // 通过反射获取屏幕的真实尺寸（包含虚拟导航栏）
    public static int[] getAccurateScreenDpi(Activity activity) {

        int[] deviceSize = new int[2];
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        try {
            // On failure the array stays {0, 0}.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, dm);
            deviceSize[0] = dm.widthPixels;
            deviceSize[1] = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceSize;

    }

    public static int getBottomKeyboardHeight(Activity activity) {
        int realHeight = getAccurateScreenDpi(activity)[1];
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The height gap is scaled to a 1334-pixel-high reference and then reduced by 20: real
        // 2340 and usable 2210 give 130 × 1334 / 2340 ≈ 74, then 54.
        int height = (int) ((realHeight - dm.heightPixels) * 1334.0F / realHeight);
        return height - 20;
    }


    public static boolean isNavigationBarShow(Activity activity) {
        boolean show = false;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // A bar is assumed whenever the real height differs from the usable height, for example
        // 2340 versus 2210.
        show = realSize.y != size.y;

        return show;
    }
}
