/*
 * Gives JavaScript a compass. startCompass looks up the sensor manager plus the accelerometer and
 * magnetic-field sensors, then registers one DirectionListener for both. stopCompass unregisters
 * that listener. onCompassChange starts the sensors and installs a callback that sends sampled
 * headings through the caller's context. The cached sensors, the listener and the
 * mHasStart/mHasChange flags are shared across calls, and onDestroy releases the registration.
 */
package com.taobao.windmill.api.basic.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.collection.ArrayMap;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class CompassBridge extends JSBridge {

    public static final String TAG = "CompassBridge";
    public static final int SAMPLE_RATE = 20;

    public Sensor mAccelerometerSensor;
    public Sensor mMagneticSensor;
    public SensorManager mSensorManager;
    public DirectionListener mDirectionListener;

    /**
     * mHasStart is set once both sensors are registered, and mHasChange once onCompassChange
     * installs its callback; stop clears both.
     */
    public boolean mHasStart = false;
    public boolean mHasChange = false;

    public static final String KEY_DIRECTION = "direction";

    /**
     * Sampling counter. -1 means no direction has been reported yet, so the first change is sent
     * at once.
     */
    public int mSample = -1;

    /**
     * Registers the listener for both sensors at normal delay. The plain SUCCESS reply is skipped
     * when onCompassChange has already set mHasChange, since that caller replies with direction
     * maps instead.
     */
    private void registerEventListener(Map<String, Object> params, final JSInvokeContext context) {
        if (mDirectionListener == null) {
            mDirectionListener = new DirectionListener();
        }
        if (mSensorManager != null && mAccelerometerSensor != null && mMagneticSensor != null) {
            mSensorManager.registerListener(mDirectionListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mDirectionListener, mMagneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mHasStart = true;
            if (!mHasChange) {
                context.success(Status.SUCCESS);
            }
        } else {
            context.failed(Status.FAILED);
        }
    }

    /**
     * Each lookup is cached in its field. A missing manager answers FAILED and a missing sensor
     * answers NOT_SUPPORTED, and either case stops before any registration.
     */
    private void start(Map<String, Object> params, JSInvokeContext context) {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getContext().getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager == null) {
                context.failed(Status.FAILED);
                return;
            }
        }
        if (mAccelerometerSensor == null) {
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometerSensor == null) {
                context.failed(Status.NOT_SUPPORTED);
                return;
            }
        }
        if (mMagneticSensor == null) {
            mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (mMagneticSensor == null) {
                context.failed(Status.NOT_SUPPORTED);
                return;
            }
        }
        registerEventListener(params, context);
    }

    private void stop(JSInvokeContext context){
        if (mSensorManager != null && mDirectionListener != null) {
            mSensorManager.unregisterListener(mDirectionListener);
            mHasStart = false;
            mHasChange = false;
            context.success(Status.SUCCESS);
        } else {
            context.failed(Status.FAILED);
        }
    }

    @JSBridgeMethod
    public void onCompassChange(Map<String, Object> params, final JSInvokeContext context) {
        // Once the sensors are started with a callback in place, repeat calls return without a
        // reply; stop clears both flags, so the next call registers again.
        if (mHasStart && mHasChange) {
            // if stop, will fall through
            return;
        }
        // Set before start so that registerEventListener sends no plain SUCCESS, which makes the
        // first reply a direction map.
        mHasChange = true;
        final ArrayMap<Object, Object> directionMap = new ArrayMap<>();
        start(params, context);
        if (mDirectionListener != null) {
            mDirectionListener.setDirectionChangeListener(new DirectionListener.OnDirectionChangeListener() {
                @Override
                public void onDirectionChange(float direction) {
                    // report only every SAMPLE_RATE-th change
                    if (mSample == -1 || mSample == SAMPLE_RATE) {
                        directionMap.put(KEY_DIRECTION, direction);
                        context.success((Object) directionMap);
                        mSample = 0;
                    } else {
                        // Counting from 0 after a report, changes 1 to 20 only raise the counter
                        // to 20. The 21st change after a report sees 20 and is the next one sent.
                        mSample++;
                    }
                }
            });
        } else {
            context.failed(Status.FAILED);
        }
    }

    @JSBridgeMethod()
    public void startCompass(Map<String, Object> params, final JSInvokeContext context) {
        start(params, context);
    }

    @JSBridgeMethod()
    public void stopCompass(Map<String, Object> params, final JSInvokeContext context) {
        stop(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the manager and listener, so a later start fetches the manager again and builds a
        // new listener; the cached sensors are kept.
        if (mSensorManager != null && mDirectionListener != null) {
            mSensorManager.unregisterListener(mDirectionListener);
            mSensorManager = null;
            mDirectionListener = null;
        }
    }

}
