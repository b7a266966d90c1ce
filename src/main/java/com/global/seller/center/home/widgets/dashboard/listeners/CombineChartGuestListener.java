/*
 * Adapts the chart library's gesture callbacks to the two-method IGuestResult interface. Only
 * gesture start and gesture end are forwarded, each with the same MotionEvent and last performed
 * gesture. Long press, taps, fling, scale and translate are accepted and do nothing.
 */
package com.global.seller.center.home.widgets.dashboard.listeners;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class CombineChartGuestListener implements OnChartGestureListener {

    /**
     * Receives every forwarded call. It is set once by the constructor and never checked, so a
     * null result makes the first gesture start or end throw NullPointerException.
     */
    public IGuestResult guestResult;

    public CombineChartGuestListener(IGuestResult result) {
        this.guestResult = result;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartGesture lastPerformedGesture) {
        this.guestResult.onGuestStart(me, lastPerformedGesture);
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartGesture lastPerformedGesture) {
        this.guestResult.onGuestEnd(me, lastPerformedGesture);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * The callback pair the listener forwards to; implementors get the raw event and the gesture
     * the chart performed last.
     */
    public interface IGuestResult {

        void onGuestStart(MotionEvent me, ChartGesture lastPerformedGesture);

        void onGuestEnd(MotionEvent me, ChartGesture lastPerformedGesture);
    }
}
