/*
 * Passes trade actions from H5 pages to the cart, checkout and delivery providers. execute maps
 * each action name to one handler. Each handler forwards params to a static provider utility or to
 * a LazCartServiceProvider created on first use, then calls callback.success(), or
 * callback.error() if anything throws. The two delivery handlers read a page field that defaults
 * to checkout and chooses between the checkout and delivery-info providers. Known actions always
 * return true; unknown ones return false.
 */
package com.zalnotra.android.weex.web;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.provider.cart.LazCartProviderUtils;
import com.zalnotra.android.provider.cart.LazCartServiceProvider;
import com.zalnotra.android.provider.checkout.LazCheckoutProviderUtils;
import com.zalnotra.android.provider.delivery.LazDeliveryProviderUtils;

public class LazadaTradeMVPlugin extends WVApiPlugin {

  /**
   * Created on first use by getCartServiceProvider and reused for later calls on this plugin
   * instance.
   */
  private LazCartServiceProvider cartServiceProvider;

  private final static String ACTION_CART_CHANGED = "onCartChanged";
  private final static String ACTION_BUY_NOW = "openCheckout";
  private final static String ACTION_FORCE_REFRESH_CART = "reloadCart";
  private final static String ACTION_GET_DELIVERY_SCHEDULE_PARAMS = "getDeliveryScheduleParam";
  private final static String ACTION_SET_DELIVERY_SCHEDULE_SELECTION = "setDeliveryScheduleSelection";
  private final static String ACTION_CLOSE_BOTTOM_SHEET_H5_CONTAINER = "closeCurrentBottomSheet";
  private final static String ACTION_UPDATE_PAYMENT_METHODS = "updatePaymentMethods";
  private final static String ACTION_UPDATE_PAYMENT_STATUS = "updatePaymentStatus";

  @Override
  public boolean execute(final String action, String params, WVCallBackContext callback) {
    if (ACTION_CART_CHANGED.equals(action)) {
      onCartCountChanged(params, callback);
      return true;
    } else if (ACTION_BUY_NOW.equals(action)) {
      onDirectlyBuy(params, callback);
      return true;
    } else if (ACTION_FORCE_REFRESH_CART.equals(action)) {
      onForceRefreshCart(params, callback);
      return true;
    }else if(ACTION_GET_DELIVERY_SCHEDULE_PARAMS.equals(action)){
      getDeliveryScheduleParams(params, callback);
      return true;
    } else if (ACTION_SET_DELIVERY_SCHEDULE_SELECTION.equals(action)) {
      setDeliveryScheduleSelection(params,callback);
      return true;
    } else if (ACTION_CLOSE_BOTTOM_SHEET_H5_CONTAINER.equals(action)) {
      closeBottomSheetH5Container(params,callback);
      return true;
    } else if (ACTION_UPDATE_PAYMENT_METHODS.equals(action)) {
      updatePaymentMethods(params,callback);
      return true;
    } else if (ACTION_UPDATE_PAYMENT_STATUS.equals(action)) {
      updatePaymentStatus(params,callback);
      return true;
    }
    return false;
  }

  private void updatePaymentMethods(String params, WVCallBackContext callback) {
    try {
      // The params string is forwarded unparsed, so its format is checked only by the provider.
      LazCheckoutProviderUtils.paymentMethodsUpdateShippingPage(params);
      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }

  private void updatePaymentStatus(String params, WVCallBackContext callback) {
    try {
      // Also forwards the raw params string, but to the submit call rather than the update call.
      LazCheckoutProviderUtils.paymentMethodsSubmitShippingPage(params);
      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }

  private void closeBottomSheetH5Container(String params,WVCallBackContext callback){
    try {
      // params is not read; the call only closes the current bottom sheet.
      LazCheckoutProviderUtils.closeCurrentBottonSheet();
      callback.success();
    }catch (Throwable e) {
      callback.error();
    }
  }

  private void getDeliveryScheduleParams(String params, WVCallBackContext callback) {
    // Stays null when page is neither checkout nor deliveryInfo, which then reports an error.
    String countryParams = null;
    try {
      JSONObject jsonParams = JSON.parseObject(params);
      String page = jsonParams.getString("page");
      if(TextUtils.isEmpty(page)){
        // An empty or missing page means checkout, so {"deliveryId":"d1"} reads the delivery slot
        // params for d1.
        page="checkout";
      }
      String deliveryId = jsonParams.getString("deliveryId");
      if("checkout".equals(page)){
        countryParams = LazCheckoutProviderUtils.readDeliverySlotParams(mContext,deliveryId);
      }else if("deliveryInfo".equals(page)){
        countryParams = LazDeliveryProviderUtils.readDeliveryInstructionParams(mContext,deliveryId);
      }
      if(countryParams != null){
        // The provider's string becomes the callback payload unchanged.
        callback.success(countryParams);
      }else {
        callback.error();
      }
    } catch (Throwable e) {
      callback.error();
    }
  }

  private void setDeliveryScheduleSelection(String params, WVCallBackContext callback) {
    try {
      JSONObject jsonObject = JSON.parseObject(params);
      String page = jsonObject.getString("page");
      if(TextUtils.isEmpty(page)){
        page="checkout";
      }
      // A missing userCancel key means a selection, not a cancel.
      boolean userCanceled = false;
      if(jsonObject.containsKey("userCancel")){
        userCanceled = jsonObject.getBoolean("userCancel");
      }
      if(userCanceled){
        // For a cancel, only page checkout goes to checkout; any other page, even an unknown one,
        // notifies the delivery instruction cancel.
        if("checkout".equals(page)){
          LazCheckoutProviderUtils.notifyDeliverySlotCancel();
        }else {
          LazDeliveryProviderUtils.notifyDeliveryInstructionCancel();
        }
      }else{
        // A missing deliveryId or selectedSlot is passed on as null.
        String deliveryId = jsonObject.getString("deliveryId");
        String selectedSlot = jsonObject.getString("selectedSlot");
        // For a selection, an unknown page notifies neither provider, yet success is still
        // reported below.
        if("checkout".equals(page)){
          LazCheckoutProviderUtils.notifyDeliverySlotChanged(deliveryId, selectedSlot);
        }else if("deliveryInfo".equals(page)){
          LazDeliveryProviderUtils.notifyDeliveryInstructionChanged(deliveryId,selectedSlot);
        }
      }
      callback.success();
    }catch (Throwable e) {
      callback.error();
    }
  }

  public LazCartServiceProvider getCartServiceProvider() {
    // Creates the provider on the first call and returns that same instance afterwards.
    if (cartServiceProvider == null) {
      cartServiceProvider = new LazCartServiceProvider();
    }
    return cartServiceProvider;
  }

  private void onCartCountChanged(String params, WVCallBackContext callback) {
    try {
      getCartServiceProvider().forceSyncCartItemCount();
      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }

  private void onDirectlyBuy(String params, WVCallBackContext callback){
    try {
      // The raw params string and a fixed source tag are passed to directlyBuy together with the
      // plugin's context.
      getCartServiceProvider().directlyBuy(mContext,params,"h5.jsbridge.directBuy");
      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }

  private void onForceRefreshCart(String params, WVCallBackContext callback) {
    try {
      // Starts as an empty string, so the provider gets "" rather than null when params is null or
      // has no scrollTo key.
      String scrollTo = "";
      if (params != null) {
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null && jsonObject.containsKey("scrollTo")) {
          scrollTo = jsonObject.getString("scrollTo");
        }
      }
      LazCartProviderUtils.notifyCartForceRefresh(scrollTo);
      callback.success();
    } catch (Throwable e) {
      callback.error();
    }
  }
}
