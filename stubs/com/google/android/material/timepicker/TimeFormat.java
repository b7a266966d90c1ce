// Stand-in for Material Components' timepicker (outside library; its 1.3+ resources don't build with aapt v1 against
// API 29, so the project stays on material 1.1.0): the clock formats.
package com.google.android.material.timepicker;

public class TimeFormat {
    public static final int CLOCK_12H = 0;
    public static final int CLOCK_24H = 1;
}
