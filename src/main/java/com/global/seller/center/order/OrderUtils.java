/*
 * Static helpers for order screens: lenient string parsing, dip-to-pixel conversion backed by
 * cached display metrics, a cancel-confirm dialog, and image-backed order operations.
 * submitOperationWithImage runs as a Coordinator task. It compresses the image, uploads it, then
 * sends the order-operation request with the first upload URL, tracking request, success and
 * failure events by action name. The display and metrics caches are static fields shared by all
 * callers and rebuilt only when the display orientation changes.
 */
package com.global.seller.center.order;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;


import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.image.api.IImageService;
import com.global.seller.center.middleware.core.app.AppContextProvider;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.taobao.android.task.Coordinator;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.track.TrackUtil;
import com.global.seller.center.middleware.upload.UploadManager;
import common.kit.app.base.middleware.net.UploadResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OrderUtils {
    /**
     * Taken from the application context of the first caller and kept for the life of the process.
     */
    public static Display display;
    public static DisplayMetrics displayMetrics;
    public static int lastOrientation;

    /**
     * Null or empty input gives 0, and so does any unparsable or overflowing text such as "12a" or
     * "99999999999999999999". A returned 0 therefore cannot be told apart from the input "0".
     */
    public static long parseLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else {
            try {
                return Long.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    public static boolean isEmptyOrNull(String str) {
        // The literal text "null" in any case, for example "NULL", also counts as empty.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10 dip at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context){
        if(display == null){
            WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }
        // The cached metrics are rebuilt when the orientation differs from the last one seen,
        // since the width and height change on rotation.
        int orientation = display.getOrientation();
        if(displayMetrics == null || lastOrientation != orientation){
            lastOrientation = orientation;
            displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static void submitOperationWithImage(final String orderId, final String action, final String packageId, final String imagePath) {
        Coordinator.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                params.put("imagePath",imagePath);
                // The target width and height of 2000 and quality 80 are passed as given to
                // IImageService.compress.
                params.put("width", 2000);
                params.put("height", 2000);
                params.put("quality", 80);

                // The compressed file's path, not the original imagePath, is uploaded, with
                // "lsa-order-reject-" as the name prefix.
                List<UploadResult> uploadResults =
                        UploadManager.uploadImage(ARouter.getInstance().navigation(IImageService.class).compress(params).path, "lsa-order-reject-", true);
                // If the upload returns nothing, the operation is not sent and an error message is
                // shown.
                if (null != uploadResults && (uploadResults.size() > 0)) {
                    HashMap<String, String> data = new HashMap<String, String>(1);
                    org.json.JSONObject dataObject = new org.json.JSONObject();
                    // A JSONException is only printed; the request is still sent with whichever
                    // fields were added before it.
                    try {
                        dataObject.put("orderId", orderId);
                        dataObject.put("action", action);
                        dataObject.put("packageId", packageId);
                        // Only the first upload result's URL is sent, even if several results come
                        // back.
                        String epodUrl = uploadResults.get(0).url;
                        dataObject.put("epodUrl", epodUrl);
                        dataObject.put("venture", EnvConfig.getVenture());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TrackUtil.trackEvent("Page_order_list_new", "Page_order_opt_request_" + action);
                    // The whole payload travels as one JSON string under the single key "request".
                    data.put("request", dataObject.toString());
                    NetUtil.sendRequest("mtop.global.merchant.platform.order.operation", data, new AbsMtopListener() {
                        @Override
                        public void onResponseError(String retCode, String retMsg, org.json.JSONObject dataJsonObject) {
                            ToastUtil.showErrorToast(AppContextProvider.getContext(), retMsg);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("retCode",retCode);
                            map.put("retMsg",retMsg);
                            // Event names are suffixed with the action, so an action "x" tracks
                            // "Page_order_opt_request_fail_x" along with retCode and retMsg.
                            TrackUtil.trackEventWithArgs("Page_order_list_new", "Page_order_opt_request_fail_" + action, map);
                        }

                        @Override
                        public void onResponseSuccess(String retCode, String retMsg, org.json.JSONObject dataJsonObject) {
                            ToastUtil.showSuccessToast(AppContextProvider.getContext(),
                                    AppContextProvider.getContext().getResources().getString(R.string.order_toast_success));
                            TrackUtil.trackEvent("Page_order_list_new", "Page_order_opt_request_succ_" + action);
                        }
                    });
                } else {
                    // This branch runs on the Coordinator task, so the toast is posted to the main
                    // looper, where Android UI calls must run.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showErrorToast(AppContextProvider.getContext(), "Image upload failed");
                        }
                    });
                }
            }
        });
    }

    /**
     * Only a positive button is set, labelled with order_cancel_confirm and wired to
     * dialogImpListener. The dialog is created against the activity, so the activity must still be
     * alive.
     */
    public static void showCancelConfirmDialog(Activity activity, String title, DialogImp.DialogImpListener dialogImpListener){
        DialogImp.Builder builder = new DialogImp.Builder();
        builder.setTitle(title);
        builder.setPositiveButton(activity.getResources().getString(R.string.order_cancel_confirm), dialogImpListener);
        builder.create(activity).show();
    }
}
