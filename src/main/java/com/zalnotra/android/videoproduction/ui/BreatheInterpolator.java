/*
 * Maps input 0–1 to a breathing curve. With x = 6·input, the first third rises along a sine from 0
 * at x=0 through 0.5 at x=1 to 1 at x=2. The last two thirds fall as a squared sine, e.g. 0.25 at
 * x=4 and 0 at x=6. Input outside [0, 1) returns 0.
 */
package com.zalnotra.android.videoproduction.ui;

import android.animation.TimeInterpolator;

/**
 * 呼吸效果插值器
 */
public class BreatheInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        // max: 0 ~ 6
        float max = 3 * 2f;

        // 第一段：正弦曲线
        if (input * max >= 0 && input * max < (1 - 0.6666666f) * max) {
            float inhale = max * 0.33333334f;
            double ms = 3.1416f / inhale * (input * max - inhale / 2 - 0);
            return (float) (0.5 + 0.5 * Math.sin(ms));
        }

        // 第二段：正弦曲线的平方
        if (input * max >= (1 - 0.6666666f) * max && input * max < max) {
            double ms = 3.1416f / (0.6666666f * max) * (input * max - 2.6666667f * max / 2 - 0);
            return (float) Math.pow(0.5 + 0.5 * Math.sin(ms), 2.0d);
        }
        return 0;
    }
}
