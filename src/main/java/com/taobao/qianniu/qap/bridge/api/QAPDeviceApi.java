/*
 * Exposes device features to pages: beeps, vibration, device info, and three event streams (shake
 * from the accelerometer, tilt from the gravity sensor, and blowing from a BlowSensor). Each
 * stream keeps a set of callbacks; each qualifying event is sent to every callback in the set with
 * notify, so one callback can receive many events. BlowSensor reports through a main-looper
 * Handler whose messages arrive in handleMessage. On pause the sensor listeners are unregistered
 * and the blow sensor stopped; on resume they come back only for streams that still have
 * callbacks. One lazily fetched SensorManager serves both the shake and the gyro streams.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.taobao.windvane.jsbridge.api.BlowSensor;

import qap.common.runtime.core.QAPGlobalContext;
import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;
import qap.sdk.plugin.core.log.ErrorLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

import java.util.HashSet;
import java.util.Set;

public class QAPDeviceApi extends ApiPlugin implements Handler.Callback {

    // 震动
    public Vibrator vibrator;
    /**
     * Fetched by the first listenShake or listenGyro call that turns a stream on; onPause and
     * onResume touch listeners only once it exists.
     */
    public SensorManager mSensorManager;
    // 吹气
    public BlowSensor blowSensor;
    // 震动回调
    public Set<CallbackContext> shakeCallback = new HashSet<>();
    // 吹气回调
    public Set<CallbackContext> blowCallback = new HashSet<>();
    // 陀螺仪回调
    public Set<CallbackContext> gyroCallback = new HashSet<>();
    /**
     * Bound to the main looper with this object as callback, so messages from BlowSensor are
     * handled in handleMessage on the main thread.
     */
    public Handler handler;
    /**
     * Minimum gap in milliseconds between shake checks, reset on every listenShake call, off calls
     * included; the default is 500.
     */
    public long vibratorFrequency;
    /**
     * Minimum gap in milliseconds between gyro reports, reset on every listenGyro call; the
     * default is 100.
     */
    public long gyroFrequency;

    public QAPDeviceApi() {
        super();
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for any other code lets the Handler fall back to its own handleMessage.
        switch (msg.what) {
            // blow detected
            case 4101:
                // Detection messages that arrive after the plugin is no longer alive are dropped
                // but still count as handled.
                if (!isAlive) {
                    return true;
                }
                for (CallbackContext callbackContext : blowCallback) {
                    callbackContext.notify(new PluginResult());
                }
                break;
            // blow sensor error
            case 4102:
                for (CallbackContext callbackContext : blowCallback) {
                    // Every blow callback fails, but the set is not cleared.
                    callbackContext.fail(new PluginResult());
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @QAPPluginAnno
    public void beep(final String param, final CallbackContext callbackContext) {
        JSONObject obj = JSON.parseObject(param);
        final int count = obj.getIntValue("count");
        // The tones play on a separate thread, so the 500 ms sleeps don't block the caller, and
        // success is sent at once, before any tone sounds. For example, count 3 gives three beeps
        // over about 1.5 s; count 0 gives none, but the generator is still released.
        new Thread() {
            @Override
            public void run() {
                // 100 is the top of ToneGenerator's 0–100 volume range.
                ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
                for (int i = 0; i < count; i++) {
                    tone.startTone(ToneGenerator.TONE_PROP_BEEP);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                tone.stopTone();
                tone.release();
            }
        }.start();

        callbackContext.success(new PluginResult());
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object getInfo(String param, CallbackContext callbackContext) {
        PluginResult pluginResult = new PluginResult();
        pluginResult.setData(getInfoObj());
        callbackContext.success(pluginResult);
        // getInfo both answers the callback and returns the result; getInfoSync returns the same
        // data with no callback.
        return pluginResult.getResult();
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object getInfoSync(String param) {
        PluginResult pluginResult = new PluginResult();
        pluginResult.setData(getInfoObj());
        return pluginResult.getResult();
    }

    public JSONObject getInfoObj() {
        JSONObject result = new JSONObject();
        //TODO 返回了空
        result.put("type", "");
        result.put("model", Build.MODEL);
        // "manufacturer" is taken from Build.BRAND.
        result.put("manufacturer", Build.BRAND);
        //TODO 返回空
        result.put("serial", "");
        result.put("uuid", "");
        result.put("ttid", QAPGlobalContext.getInstance().getSetting().getTtid());
        // simulator is true only when Build.FINGERPRINT contains "generic".
        result.put("simulator", Build.FINGERPRINT.contains("generic") ? true : false);
        return result;
    }

    @QAPPluginAnno
    public void listenBlow(String param, CallbackContext callbackContext) {
        JSONObject obj = JSON.parseObject(param);
        boolean isOn = obj.getBooleanValue("isOn");
        if (isOn) {
            // Only one BlowSensor runs at a time: a running one is stopped and a new one is built
            // on the shared handler, and earlier callbacks stay in the set to be notified by it.
            // The on call gets no success reply, only notify or fail messages later.
            if (blowSensor != null) {
                blowSensor.stop();
            }
            blowCallback.add(callbackContext);
            blowSensor = new BlowSensor(handler);
            blowSensor.start();
        } else {
            if (blowSensor != null) {
                blowSensor.stop();
                // Nulling the sensor means onResume will not restart it, even if other callbacks
                // remain.
                blowSensor = null;
            }
            // Only the passed callback object is removed; any others stay in blowCallback.
            blowCallback.remove(callbackContext);
            callbackContext.success(new PluginResult());
        }
    }

    @QAPPluginAnno
    public void listenGyro(String param, CallbackContext callbackContext) {
        JSONObject data = JSON.parseObject(param);
        boolean isOn = data.getBooleanValue("isOn");
        // The frequency is overwritten even by an off call.
        gyroFrequency = data.getLongValue("frequency");
        if (gyroFrequency <= 0) {
            gyroFrequency = 100;
        }
        if (isOn) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) getRealContext().getSystemService(Context.SENSOR_SERVICE);
            }
            if (mSensorManager == null) {
                callbackContext.fail(new PluginResult());
                return;
            }
            gyroCallback.add(callbackContext);
            // As with blow, the on call gets no success reply; it only receives notify results
            // from gyroListener.
            mSensorManager.registerListener(gyroListener, mSensorManager
                    .getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(gyroListener);
            }
            // Turning off unregisters the listener for every page callback, not just this one, so
            // all of them are dropped; the off call brings a new callback object of its own.
            gyroCallback.clear();
            callbackContext.success(new PluginResult());
        }
    }

    @QAPPluginAnno
    public void listenShake(String param, CallbackContext callbackContext) {
        JSONObject obj = JSON.parseObject(param);
        boolean isOn = obj.getBooleanValue("isOn");
        vibratorFrequency = obj.getLongValue("frequency");
        if (vibratorFrequency <= 0) {
            vibratorFrequency = 500;
        }

        if (isOn) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) getRealContext().getSystemService(Context.SENSOR_SERVICE);
            }
            if (mSensorManager == null) {
                callbackContext.fail(new PluginResult());
                return;
            }
            shakeCallback.add(callbackContext);
            // Registers the shake listener with the accelerometer at SENSOR_DELAY_GAME; the on
            // call gets no immediate reply.
            mSensorManager.registerListener(shakeListener, mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(shakeListener);
            }
            // Turning off drops every shake callback, not only this one, and the off call is
            // answered with success.
            shakeCallback.clear();
            callbackContext.success(new PluginResult());
        }
    }

    @Override
    public void onPause() {
        // The callback sets are kept so onResume can register again; blowSensor is stopped but not
        // nulled so it can be restarted.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(shakeListener);
            mSensorManager.unregisterListener(gyroListener);
        }
        if (blowSensor != null) {
            blowSensor.stop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mSensorManager != null) {
            // Listeners come back only for streams with callbacks; gyro returns at
            // SENSOR_DELAY_NORMAL rather than the GAME rate listenGyro uses.
            if (shakeCallback.size() > 0) {
                mSensorManager.registerListener(shakeListener, mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }

            if (gyroCallback.size() > 0) {
                mSensorManager.registerListener(gyroListener, mSensorManager
                        .getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        if (blowCallback.size() > 0) {
            // Blow restarts only if callbacks remain and an off call has not nulled the sensor.
            if (blowSensor != null) {
                blowSensor.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the blow sensor is stopped here; the sensor listeners are not unregistered in this
        // method.
        if (blowSensor != null) {
            blowSensor.stop();
        }
        super.onDestroy();
    }

    @QAPPluginAnno
    public void vibrate(String param, CallbackContext callbackContext) {
        PluginResult resultInfo = new PluginResult();
        JSONObject obj = JSON.parseObject(param);
        // A missing or non-positive duration becomes 350 ms of one-shot vibration.
        int duration = obj.getIntValue("duration");
        if (duration <= 0) {
            duration = 350;
        }
        if (vibrator == null) {
            vibrator = (Vibrator) getRealContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(duration);
        if (getPageContext() != null)
            ErrorLog.logDebug(getPageContext().getPluginId(), "vibrate: start ...");
        callbackContext.success(resultInfo);
    }

    public SensorEventListener shakeListener = new SensorEventListener() {
        private long lastTime;
        private float lastX;
        private float lastY;
        private float lastZ;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }

            //现在检测时间

            long currentUpdateTime = System.currentTimeMillis();
            // lastTime starts at 0, so the first event always passes the gate.
            long timeInterval = currentUpdateTime - lastTime;
            if (timeInterval < vibratorFrequency) {
                return;
            }
            //现在的时间变成last时间
            lastTime = currentUpdateTime;

            //获取x y z，并计算与上一次的变化值
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            // Size of the change in acceleration between two samples at least vibratorFrequency ms
            // apart. For example, deltas of (8, 6, 3) give sqrt(109) ≈ 10.44, which is above 10,
            // so a shake is reported.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            // The non-zero checks skip the first sample taken, while lastX, lastY and lastZ still
            // hold their initial 0.
            if (speed > 10 && Math.abs(lastX) > 0 && Math.abs(lastY) > 0 && Math.abs(lastZ) > 0) {
                //如果大于阈值
                for (CallbackContext callbackContext : shakeCallback) {
                    callbackContext.notify(new PluginResult());
                }
            }

            //将此时的x y z赋值给last
            lastX = x;
            lastY = y;
            lastZ = z;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public SensorEventListener gyroListener = new SensorEventListener() {

        private long lastTime = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (Sensor.TYPE_GRAVITY == event.sensor.getType()) {
                // Skips events that come less than gyroFrequency ms after the previous report;
                // lastTime starts at 0, so the first event is reported.
                if (gyroFrequency > System.currentTimeMillis() - lastTime) {
                    return;
                }
                // Each axis is negated and divided by 10. A flat device with gravity 9.81 on z
                // reports z = -0.981.
                float x = -event.values[0] / 10.0F;
                float y = -event.values[1] / 10.0F;
                float z = -event.values[2] / 10.0F;
                JSONObject result = new JSONObject();
                result.put("x", x);
                result.put("y", y);
                result.put("z", z);
                // One result object is shared by all gyro callbacks for this event.
                PluginResult resultInfo = new PluginResult();
                resultInfo.setData(result);
                for (CallbackContext callbackContext : gyroCallback) {
                    callbackContext.notify(resultInfo);
                }
                // lastTime is taken after notifying, so time spent in notify adds to the gap
                // before the next report.
                lastTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
