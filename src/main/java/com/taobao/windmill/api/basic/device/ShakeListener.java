/*
 * Detects a shake from accelerometer readings and reports it through an OnShakeListener callback.
 * The constructor already registers the listener through initSensor, so readings arrive before
 * start is called. start registers again. pause unregisters but keeps the manager. stop
 * unregisters and drops the manager, so a later start does nothing. onSensorChanged compares each
 * new reading with the previous one, kept in lastX, lastY, lastZ and lastShakeTime.
 */
package com.taobao.windmill.api.basic.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 摇一摇监听
 */
public class ShakeListener implements SensorEventListener {
  /**
   * Compared against the length of the change vector between two readings, in the sensor's units.
   */
  public static final int SHAKE_THRESHOLD = 10;
  /**
   * Milliseconds; a reading closer than this to lastShakeTime is dropped without updating the
   * stored reading.
   */
  public long  minShakeInterval = 1000;
  public long lastShakeTime;
  public float lastX;
  public float lastY;
  public float lastZ;
  public SensorManager sensorManager;
  public OnShakeListener shakeListener;
  public Context context;


  /**
   * 摇一摇监听接口
   */
  public interface OnShakeListener {
    void onShake();
  }

  /**
   * 构造器
   * @param context Context
   */
  public ShakeListener(Context context) {
    this.context = context;
    initSensor();
  }

  /**
   * 设置摇动监听
   * @param listener OnShakeListener
   */
  public void setOnShakeListener(OnShakeListener listener) {
    shakeListener = listener;
  }

  /**
   * 开始监听
   */
  public void start() {
    if (sensorManager != null){
      boolean success = sensorManager.registerListener(this,
          sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
          SensorManager.SENSOR_DELAY_UI);
      if (!success) {
        sensorManager.unregisterListener(this);
        Log.w("ShakeListener", "start: Accelerometer not supported");
      }
    }
  }

  /**
   * 停止监听
   */
  public void stop() {
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
      sensorManager = null;
    }
  }

  /**
   * 暂停监听
   */
  public void pause() {
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
    }
  }

  /**
   * 传感器监听Accuracy改变
   * @param sensor sensor
   * @param accuracy accuracy
   */
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /**
   * 传感器监听Sensor改变
   * @param event event
   */
  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
      return;
    }
    long currentTime = System.currentTimeMillis();
    // lastShakeTime is set after every reading that passes this check, not only after shakes, so
    // at most one reading per interval is compared.
    if (currentTime - lastShakeTime < minShakeInterval) {
      return;
    }
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    float deltaX = x - lastX;
    float deltaY = y - lastY;
    float deltaZ = z - lastZ;
    // Example: deltas (3, 4, 12) give sqrt(9 + 16 + 144) = 13, which is above 10 and counts as a
    // shake.
    double magnitude = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
    if (magnitude > SHAKE_THRESHOLD) {
      // The nonzero checks on the previous values skip the first reading after construction, when
      // lastX, lastY and lastZ are still 0 and any reading would look like a large jump.
      if (shakeListener != null && null != shakeListener &&
              Math.abs(lastX) > 0 && Math.abs(lastY) > 0 && Math.abs(lastZ) > 0) {
        shakeListener.onShake();
      }
    }
    // Stored whether or not a shake fired, so the next comparison is always against this reading.
    lastShakeTime = currentTime;
    lastX = x;
    lastY = y;
    lastZ = z;
  }

  /**
   * 初始化传感器
   */
  public void initSensor() {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager == null) {
      Log.w("ShakeListener", "start: Sensors not supported");
      return;
    }
    boolean success = sensorManager.registerListener(this,
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_UI);
    if (!success) {
      sensorManager.unregisterListener(this);
      Log.w("ShakeListener", "start: Accelerometer not supported");
    }
  }
}
