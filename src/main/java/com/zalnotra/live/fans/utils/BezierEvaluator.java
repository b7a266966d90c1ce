/*
 * Computes points on a cubic Bezier curve for Android property animations, taking start and end
 * from the animator and the two control points from public fields that can be swapped between
 * runs.
 */
package com.zalnotra.live.fans.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Cubic Bezier evaluator using two control points.
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    public PointF pointF1, pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        // Each axis uses the Bernstein form (1-t)^3 P0 + 3(1-t)^2 t P1 + 3(1-t) t^2 P2 + t^3 P3;
        // at t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125, so the midpoint leans toward
        // the control points.
        float timeLeft = 1.0f - t;
        PointF point = new PointF();
        point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                + 3 * timeLeft * timeLeft * t * (pointF1.x)
                + 3 * timeLeft * t * t * (pointF2.x)
                + t * t * t * (endValue.x);
        point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                + 3 * timeLeft * timeLeft * t * (pointF1.y)
                + 3 * timeLeft * t * t * (pointF2.y)
                + t * t * t * (endValue.y);
        return point;
    }
}
