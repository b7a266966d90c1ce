/*
 * Turns accelerometer and magnetic-field readings into a compass heading in degrees and pushes it
 * to the single registered callback on every sensor event.
 */
package com.taobao.windmill.api.basic.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class DirectionListener implements SensorEventListener {

    public static final String TAG = "DirectionSensorEventLis";

    public OnDirectionChangeListener directionChangeListener;

    /**
     * Latest readings for each sensor. They start as zeros, so headings computed before both
     * sensors have reported use a zero vector.
     */
    public float[] accelerometerValues = new float[3];
    public float[] magneticValues = new float[3];

    public interface OnDirectionChangeListener {
        void onDirectionChange(float direction);
    }

    public void setDirectionChangeListener(OnDirectionChangeListener directionChangeListener) {
        this.directionChangeListener = directionChangeListener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values;
        }

        // Events from either sensor trigger a callback, so headings arrive at the combined rate of
        // both sensors.
        if (directionChangeListener != null) {

            float direction = calculateDirection(accelerometerValues, magneticValues);
            directionChangeListener.onDirectionChange(direction);

        }

    }

    private float calculateDirection(float[] accelerometerValues, float[] magneticValues) {

        float[] r = new float[9];
        float[] values = new float[3];

        SensorManager.getRotationMatrix(r, null, accelerometerValues, magneticValues);
        SensorManager.getOrientation(r, values);

        // values[0] is the azimuth in radians, from -pi to pi. For example, 90 degrees gives
        // (-90+360)%360=270 and then 360-270=90; -90 gives 270; and 0 gives 360, so results lie in
        // (0, 360].
        float direction = (-(float) Math.toDegrees(values[0]) + 360f) % 360f;
        direction = 360 - direction;

        return direction;
    }
}
