/*
 * Gets a single device location for script callers through the AMap location client.
 * getLocation(JSONObject) locates at once when the static sPermissionChecked flag says permissions
 * were already granted. Otherwise it runs checkPermission, which may request runtime permissions
 * and hand the rest of the flow to a LocalPermissionReceiver that waits for the result broadcast.
 * The static getLocation starts one client per call, and dealLocationData turns its single result
 * into the success or failure reply. Local broadcasts "location_broadcast_start" and
 * "location_broadcast_end" bracket each attempt.
 */
package com.taobao.windmill.api.basic.location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.wml.runtime.module.config.ConfigManager;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位模块
 */
public class LocationBridge extends JSBridge {

  public static final String TAG = "LocationBridge";
  public static final String KEY_LOCATION_APP_KEY = "locationKey";
  /**
   * Request code passed to requestPermissions and matched in LocalPermissionReceiver to pick out
   * this module's result broadcast.
   */
  public static final int REQUEST_COMMON_LOCATION_PERMISSION_CODE = 19;

  /**
   * Created on first use on Android P and later, then shared by all instances.
   */
  public static LocationManager sLocationManager;
  /**
   * Static, so once any call sets it, it holds for the whole process and later calls skip all
   * checks.
   */
  public static boolean sPermissionChecked;
  public static String[] sRequirePermissions;

  static {
    // Runs once when the class loads. Without a configured key, the API key is not set and only an
    // error is logged.
    if (TextUtils.isEmpty((String) ConfigManager.getConfig().get(KEY_LOCATION_APP_KEY))) {
      Log.e(TAG, "Warning: Location key should't be null.");
    } else {
      AMapLocationClient.setApiKey((String) ConfigManager.getConfig().get(KEY_LOCATION_APP_KEY));
    }
    // Each of these must be granted before locating on devices where runtime permissions apply.
    sRequirePermissions = new String[] {
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    };
    sPermissionChecked = false;
  }

  /**
   * 获取地址回调
   *
   * @param amapLocation  地址
   * @param invokeContext 上下文
   */
  public static void dealLocationData(AMapLocation amapLocation, JSInvokeContext invokeContext) {
    JSONObject data = new JSONObject();
    // Error code 0 means the fix succeeded; any other code, or a null location, is reported as
    // EXCEPTION with a message.
    if (amapLocation != null && amapLocation.getErrorCode() == 0) {
      Double geoLng = Double.valueOf(amapLocation.getLongitude());
      Double geoLat = Double.valueOf(amapLocation.getLatitude());
      // Both coordinates within 1e-6 of zero count as no fix. For example, (0.0000004, -0.0000002)
      // fails while (0.0000004, 30.5) succeeds.
      if ((geoLng > -1e-6) && (geoLng < 1e-6) && (geoLat > -1e-6) && (geoLat < 1e-6)) {
        // Every branch sends the end broadcast before replying, so listeners that saw the start
        // broadcast also see a matching end.
        sendEndMsg(invokeContext);
        data.put("msg", "getLocation: longitude and latitude is zero.");
        invokeContext.fail(Status.EXCEPTION, data);
      } else {
        sendEndMsg(invokeContext);
        JSONObject coords = new JSONObject();
        JSONObject address = new JSONObject();
        coords.put("longitude", amapLocation.getLongitude());
        coords.put("latitude", amapLocation.getLatitude());
        // Accuracy is sent as a string, unlike the numeric longitude and latitude.
        coords.put("accuracy", Float.toString(amapLocation.getAccuracy()));
        data.put("coords", coords);

        address.put("country", amapLocation.getCountry());
        address.put("province", amapLocation.getProvince());
        address.put("city", amapLocation.getCity());
        address.put("cityCode", amapLocation.getCityCode());
        address.put("areaCode", amapLocation.getAdCode());
        address.put("area", amapLocation.getDistrict());
        address.put("addressLine", amapLocation.getAddress());
        data.put("address", address);

        invokeContext.success((Object) data);
      }
    } else {
      sendEndMsg(invokeContext);
      if (amapLocation == null) {
        data.put("msg", "location == null");
      } else {
        data.put("msg", "fail to location, errCode=[" + amapLocation.getErrorCode() + "]");
      }
      invokeContext.fail(Status.EXCEPTION, data);
    }
  }

  /**
   * 定位参数
   */
  public static AMapLocationClientOption getOption() {
    AMapLocationClientOption option = new AMapLocationClientOption();
    // 设置定位模式为高精度模式
    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    // 设置不使用gps优先
    option.setGpsFirst(false);
    // 设置网络请求超时时间
    option.setHttpTimeOut(10000);
    // 设置需要地址信息
    option.setNeedAddress(true);
    // One fix per client; getLocation relies on this by destroying the client after the first
    // callback.
    option.setOnceLocation(true);
    option.setOnceLocationLatest(false);
    AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
    // 不使用传感器
    option.setSensorEnable(false);
    // 开启wifi扫描
    option.setWifiScan(true);
    // 不使用缓存定位
    option.setLocationCacheEnable(false);
    return option;
  }

  /**
   * 定位开始
   * @param invokeContext 上下文
   */
  public static void sendStartMsg(JSInvokeContext invokeContext) {
    Intent intent = new Intent();
    intent.setAction("location_broadcast_start");
    LocalBroadcastManager.getInstance(invokeContext.getContext()).sendBroadcast(intent);
  }

  /**
   * 定位结束
   * @param invokeContext 上下文
   */
  public static void sendEndMsg(JSInvokeContext invokeContext) {
    Intent intent = new Intent();
    intent.setAction("location_broadcast_end");
    LocalBroadcastManager.getInstance(invokeContext.getContext()).sendBroadcast(intent);
  }

  /**
   * 权限检查获取地址
   * @param params 参数
   * @param invokeContext 上下文
   */
  @JSBridgeMethod(uiThread = true)
  public void getLocation(JSONObject params, JSInvokeContext invokeContext) {
    try {
      if (sPermissionChecked){
        getLocation(invokeContext);
      }else {
        checkPermission(invokeContext);
      }
    } catch (Exception e) {
      // Exceptions from locating surface here as NOT_SUPPORTED. Those inside checkPermission are
      // caught there, logged and also reported as NOT_SUPPORTED.
      invokeContext.fail(Status.NOT_SUPPORTED);
    }
  }

  /**
   * 权限检查
   * @param invokeContext 上下文
   */
  private void checkPermission(final JSInvokeContext invokeContext) {
    try {
      final Context context = invokeContext.getContext();
      // Below Android M, or for apps targeting below M, the flag is set and locating starts at
      // once without any runtime permission check.
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
              || context.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.M) {
        //记录已读取权限
        sPermissionChecked = true;
        getLocation(invokeContext);
        return;
      }
      if (sPermissionChecked) {
        return;
      }
      //android P后动态校验定位服务是否打开
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        if (sLocationManager == null) {
          sLocationManager = (LocationManager) invokeContext.getContext()
                  .getSystemService(Context.LOCATION_SERVICE);
        }
        // Called by reflection on the LocationManager. If the method is absent, the exception is
        // caught below, logged and reported to the caller.
        boolean locationEnabled = (boolean) sLocationManager.getClass()
                .getDeclaredMethod("isLocationEnabled").invoke(sLocationManager);
        if (!locationEnabled) {
          invokeContext.fail(Status.NO_PERMISSION, "请打开定位服务");
          return;
        }
      }
      // check permission
      List<String> missingPermissions = new ArrayList<>();
      for (String permission : sRequirePermissions) {
        // Called by reflection on the context's class, so the context must expose
        // checkSelfPermission and requestPermissions. Otherwise the exception is caught below and
        // reported as NOT_SUPPORTED.
        if ((int)context.getClass().getMethod("checkSelfPermission",String.class).invoke(context,permission)
            != PackageManager.PERMISSION_GRANTED) {
          missingPermissions.add(permission);
        }
      }
      // request
      if (missingPermissions.size() > 0) {
        String[] missingPermissionArray = missingPermissions.toArray(
                new String[missingPermissions.size()]);
        context.getClass().getMethod("requestPermissions",String[].class,int.class)
            .invoke(context,missingPermissionArray,
                REQUEST_COMMON_LOCATION_PERMISSION_CODE);

        // A new receiver is registered for each request and unregisters itself after its first
        // broadcast.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(new LocalPermissionReceiver(invokeContext),
                        new IntentFilter("actionRequestPermissionsResult"));
      } else {
        //记录已读取权限
        sPermissionChecked = true;
        getLocation(invokeContext);
      }
    } catch (Exception e) {
      Log.e(TAG, "checkPermission e:", e);
      invokeContext.fail(Status.NOT_SUPPORTED);
    }
  }

  /**
   * Waits for the "actionRequestPermissionsResult" local broadcast carrying the requestCode and
   * grantResults extras. It then either locates or replies NO_PERMISSION for the invoke context it
   * was created with.
   */
  public static class LocalPermissionReceiver extends BroadcastReceiver {
    public static final String TAG = "LocalPermissionReceiver";
    public final JSInvokeContext invokeContext;

    public LocalPermissionReceiver(JSInvokeContext invokeContext) {
      this.invokeContext = invokeContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        int requestCode = intent.getIntExtra("requestCode", 0);
        int[] grantResults = intent.getIntArrayExtra("grantResults");
        // A broadcast with another request code is ignored, but the finally block still
        // unregisters this receiver.
        if (REQUEST_COMMON_LOCATION_PERMISSION_CODE != requestCode) {
          return;
        }
        // Every entry must be granted. One denial among several, or an empty result, replies
        // NO_PERMISSION.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
              reportNoPermission();
              return;
            }
          }
          // Setting the shared flag here lets later getLocation calls skip checkPermission
          // entirely.
          sPermissionChecked = true;
          getLocation(invokeContext);
        } else {
          reportNoPermission();
        }
      } catch (Exception e) {
        Log.e(TAG, "onReceive e:", e);
      } finally {
        // Unregistered in finally so the receiver handles exactly one broadcast, whichever path
        // was taken.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
      }
    }

    private void reportNoPermission() {
      invokeContext.fail(Status.NO_PERMISSION);
    }
  }

  /**
   * 获取地址
   * @param invokeContext 上下文
   */
  public static void getLocation(final JSInvokeContext invokeContext) {
    sendStartMsg(invokeContext);
    // The client is captured by the listener, which stops and destroys it after handling the
    // single result, even if dealLocationData throws.
    AMapLocationClient client = new AMapLocationClient(invokeContext.getContext());
    client.setLocationOption(getOption());
    client.setLocationListener(new AMapLocationListener() {
      @Override
      public void onLocationChanged(AMapLocation amapLocation) {
        try {
          dealLocationData(amapLocation,invokeContext);
        } finally {
          client.stopLocation();
          client.onDestroy();
        }
      }
    });
    client.startLocation();
  }
}
