/*
 * Starts a payment for a JS caller and returns its outcome. tradePay checks the params and login
 * state, reads orderStr and needSid, and registers a one-shot local broadcast receiver for the pay
 * success and failure actions. It then launches the pay activity inside this app's package with
 * the order string and an optional session token. When a result broadcast arrives, the receiver
 * unregisters itself, and handleAlipayResult turns the intent into a result map for the stored
 * invoke context. The context, the user service and needSid are fields shared between tradePay and
 * these later steps.
 */
package com.taobao.windmill.api.basic.alipay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.windmill.framework.api.basic.alipay.AlipayResult;
import common.windmill.framework.module.utils.GlobalContext;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLUserService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayBridge extends JSBridge {

  public static final String ALIPAY_ACTION = "com.alipay.mobilepay.android";
  public static final String RESULT_INTENT_KEY = "cashDeskResult";
  public static final String ALIPAY_SIGN_STR = "order_info";
  public static final String AMOUNT = "amount";
  public static final String BIZ_TYPE = "biz_type";
  public static final String CALLBACK_URL = "callback_url";

  public static final String DAIFU_USER_ID = "daifuUserId";
  public static final String PAY_USER_ID = "payerUserId";

  public static final String PAY_URL = "payurl";


  public final String TAG = "AlipayBridge";

  public static final String CREATE_LIVE_CONNECTION = "create_live_connection";

  public static final String MSP_PRE_LOAD = "msp_pre_load";
  public static final String SHARE_APP = "share_pp";
  public static final String SHARE_PAY_DATA = "sharepayData";

  public static final String ALIPAY_PAY_RESULT_SUCESS_ACTION =
      "com.alipay.android.app.pay.ACTION_PAY_SUCCESS";

  public static final String ALIPAY_PAY_RESULT_FAILED_ACTION =
      "com.alipay.android.app.pay.ACTION_PAY_FAILED";

  public IWMLUserService userService;
  /**
   * Set by tradePay and used later by simplePay, payWithAlipay and the receiver, so it always
   * refers to the most recent call.
   */
  public JSInvokeContext context;
  public JSONObject querys;
  /**
   * Decides whether simplePay adds extend_params carrying the session token.
   */
  public boolean needSid = true;

  @JSBridgeMethod
  public void tradePay(Map<String, String> param, JSInvokeContext context) {
    final String orderStr;
    // On empty params or a missing Android context, only a log line is written and the caller gets
    // no callback.
    if (param.size() == 0 || context == null || context.getContext() == null) {
      Log.e(TAG, ":param error");
      return;
    }
    final Map<String, Object> result = new HashMap<>();
    userService = WMLServiceManager.getService(IWMLUserService.class);
    // Rejects only when a user service exists and reports the user as logged out; with no service
    // registered, the payment goes ahead.
    if (userService != null && !userService.isLogin()) {
        result.put("msg", "Please login, warning from windmill tradePay API.");
        context.error(Status.NOT_SUPPORTED, result);
      return;
    }
    this.context = context;
    JSONObject jsonObject = new JSONObject(param);
    orderStr = jsonObject.optString("orderStr");
    // Values are strings here; optBoolean accepts "true" or "false" text and reads anything else
    // as false, while an absent key keeps the default of true.
    if (jsonObject.has("needSid")) {
      needSid = jsonObject.optBoolean("needSid");
    } else {
      // 默认需要sid
      needSid = true;
    }
    // An empty order gets code "-1" before any receiver is registered or activity started.
    if (TextUtils.isEmpty(orderStr)) {
      result.put("code", "-1");
      result.put("msg", "order is:" + orderStr);
      context.error((Object) result);
      return;
    }
    // Registered before the activity starts so the result broadcast cannot arrive unheard.
    registerAlipayBroadcast();
    simplePay(orderStr);
  }

  private void notifyPayResult(int resultType, String resultMsg) {
    notifyPayResult(resultType, resultMsg, null, null);
  }

  private void notifyPayResult(int resultType, String resultMsg, String nextUrl, String moreParams) {
    Intent uploadIntent = new Intent();
    uploadIntent.setAction("cash_desk_pay_result_action");
    uploadIntent.putExtra("resultType", resultType);
    uploadIntent.putExtra("resultMsg", resultMsg);
    uploadIntent.putExtra("nextUrl", nextUrl);
    uploadIntent.putExtra("moreParams", moreParams);
    LocalBroadcastManager.getInstance(GlobalContext.getContext()).sendBroadcast(uploadIntent);
  }

  private void registerAlipayBroadcast() {

    LocalBroadcastManager broadcastManager =
        LocalBroadcastManager.getInstance(context.getContext());

    IntentFilter filter = new IntentFilter();
    filter.addAction(ALIPAY_PAY_RESULT_SUCESS_ACTION);
    filter.addAction(ALIPAY_PAY_RESULT_FAILED_ACTION);

    broadcastManager.registerReceiver(
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // Unregistering first makes each registration handle exactly one result broadcast.
            broadcastManager.unregisterReceiver(this);
            // When the intent cannot be handled, a local failure broadcast goes out and the caller
            // gets an error with an empty map.
            if (!handleAlipayResult(intent)) {
              notifyPayResult(-1, "error_alipay_callback_result");
              AlipayBridge.this.context.error((Object) new HashMap());
            }
          }
        },
        filter);
  }

  private void simplePay(String orderInfo) {
    Intent intent = new Intent();
    // Limits resolution of the pay action to this app's own package.
    intent.setPackage(context.getContext().getPackageName());
    intent.setAction(ALIPAY_ACTION);

    intent.putExtra(ALIPAY_SIGN_STR, orderInfo == null ? "" : orderInfo);

    intent.putExtra(CREATE_LIVE_CONNECTION, true);
    intent.putExtra(MSP_PRE_LOAD, true);
    intent.putExtra(
        CALLBACK_URL, "http://shop.example/list.htm?OrderListType=total_orders");

    if (needSid) {
      JSONObject extendParams = new JSONObject();
      try {
        extendParams.put("user_token_type", "tbsid");
        // Uses an empty token when no user service is available.
        extendParams.put("user_token", userService != null? userService.getSid(): "");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      intent.putExtra("extend_params", extendParams.toString());
    }
    payWithAlipay(intent);
  }

  private void payWithAlipay(Intent intent) {

    // 任务栈调整
    intent.putExtra("_wml_task_adjustment", true);
    context.getContext().startActivity(intent);
  }

  private boolean handleAlipayResult(Intent intent) {
    if (intent == null) {
      return false;
    }
    String action = intent.getAction();
    if (action == null) {
      return false;
    }
    AlipayResult alipayResult = new AlipayResult(intent);
    Map<String, Object> result = new HashMap<>();
    // Both keys carry the same status string.
    result.put("resultCode", alipayResult.resultStatus);
    result.put("code", alipayResult.resultStatus);
    // On a success action with status "9000", the result JSON is parsed. If isJumpUrl is false, a
    // local broadcast of type 2 carries the raw result and the JS caller gets no callback. If
    // isJumpUrl is true, a message is added; a parse error is only logged and the map is still
    // returned. Status "8000" gets its own message.
    if (TextUtils.equals(action, ALIPAY_PAY_RESULT_SUCESS_ACTION)) {
      if ("9000".equals(alipayResult.resultStatus) && alipayResult.result != null) {
        try {
          JSONObject resultJsonObj = new JSONObject(alipayResult.result);
          final boolean isJumpUrl = resultJsonObj.optBoolean("isJumpUrl");
          if (!isJumpUrl) {
            notifyPayResult(2, "fail_jump_other_url", null, alipayResult.result);
            return true;
          } else {
            result.put("msg", "支付成功");
          }
        } catch (Exception e) {
          Log.e(TAG, " error occur:" + e.getMessage());
        }
      } else if ("8000".equals(alipayResult.resultStatus)) {
        result.put("msg", "正在处理中");
      }
      context.success((Object) result);
      return true;
    } else if (TextUtils.equals(action, ALIPAY_PAY_RESULT_FAILED_ACTION)) {
      // Failure actions still go to success(), so callers must inspect code. Each listed status
      // adds its own msg, and any other status sends only the code fields.
      if ("6001".equals(alipayResult.resultStatus)) {
        result.put("msg", "取消支付");
      } else if ("4000".equals(alipayResult.resultStatus)) {
        result.put("msg", "支付订单失败");
      } else if ("6002".equals(alipayResult.resultStatus)) {
        result.put("msg", "网络连接出错");
      } else if ("6004".equals(alipayResult.resultStatus)) {
        result.put("msg", "未知支付结果");
      }
      context.success((Object) result);
      return true;
    }
    // Reached only for actions other than the two result actions.
    return false;
  }
}
