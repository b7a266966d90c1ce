/*
 * Builds and shows a popup menu of order operations, either for a whole order or for one of its
 * packages, from event arguments parsed into OrderData. handleEvent fills three parallel lists
 * (titles, actions, sub-operations) from the order's own sub-operations, or from those of the
 * package whose id matches the second argument, and also collects the matching SKUs and fee. It
 * then renders one row per title in a vertical layout, dims the activity while the popup is open,
 * and places the popup directly above the anchor view. Each row click dismisses the popup and
 * routes its action to cancelling, printing, photo picking, or a generic request through
 * OperationUtils.sendOperation.
 */
package com.global.seller.center.order.event;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seller.base.core.dynamic.event.handler.EventHandler;
import core.kit.app.lib.middleware.common.utils.DensityUtil;
import com.global.seller.center.middleware.track.TrackUtil;
import com.seller.base.core.order.R;
import com.seller.base.core.order.action.cancel.OrderOperationHelper;
import c.w.i.g0.o0.j.b_2;
import c.w.i.g0.x;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPicker;
import com.global.seller.center.order.OrderData;
import com.global.seller.center.order.operation.print.OrderPrinter;

import java.util.ArrayList;
import java.util.List;

public class DXGmPopMenuEventHandler extends EventHandler {

    // Id of the event this handler is registered for
    public static final long EVENT_ID = 1814620431728817057L;

    /**
     * arg[0] holds the order, either as a fastjson JSONObject or as anything whose String.valueOf
     * form is JSON; the optional arg[1] is a package id.
     */
    @Override
    public void handleEvent(b_2 componentEvent, Object[] arg, x context) {
        super.handleEvent(componentEvent, arg, context);

        Context currentContext = context.d();
        // When context.d() gives no Context, no menu is built.
        if (null == currentContext) {
            return;
        }

        // An empty argument array skips everything, so no popup appears.
        if (arg.length > 0) {
            // A JSONObject is serialised back to text so both argument forms go through the same
            // parse into OrderData; a null result stops here.
            OrderData orderData = JSON.parseObject(arg[0] instanceof JSONObject ? ((JSONObject)arg[0]).toJSONString() : String.valueOf(arg[0]), OrderData.class);
            if (null == orderData) {
                return;
            }

            String packageId = null;
            if (arg.length >= 2) {
                packageId = String.valueOf(arg[1]);
            }

            String packageFee = null;
            // These three lists are filled together, one entry each per sub-operation, so index i
            // in menus, menuActions and subOperations always refers to the same operation; the row
            // loop below relies on that alignment.
            List<String> menus = new ArrayList<>();
            List<String> menuActions = new ArrayList<>();
            List<OrderData.SubOperation> subOperations = new ArrayList<>();

            ArrayList<OrderData.Sku> skuList = new ArrayList<>();
            // A null or blank package id means the menu covers the whole order: its own
            // sub-operations, all items still to ship, and the order fee.
            if (packageId == null || packageId.trim().length() == 0) {
                if(orderData.subOperations != null && orderData.subOperations.size() > 0){
                    for(OrderData.SubOperation subOperation: orderData.subOperations){
                        menus.add(subOperation.title);
                        menuActions.add(subOperation.action);
                        subOperations.add(subOperation);
                    }
                }

                // commodities may be absent, in which case no items or fee are taken from it.
                if(orderData.commodities != null && orderData.commodities.toShipItems != null && orderData.commodities.toShipItems.size() > 0){
                    skuList.addAll(orderData.commodities.toShipItems);
                }

                packageFee = orderData.commodities != null ? orderData.commodities.orderFee : null;
            } else {
                // Otherwise the first package whose id equals packageId, ignoring case, supplies
                // the operations, SKUs and fee, and the break keeps any later package with the
                // same id out; if none matches, the lists stay empty and packageFee stays null.
                if(orderData.commodities != null && orderData.commodities.packages != null && orderData.commodities.packages.size() > 0){
                    for(OrderData.Package packageItem : orderData.commodities.packages){
                        if(packageId.equalsIgnoreCase(packageItem.packageId)){
                            if(packageItem.subOperations != null && packageItem.subOperations.size() > 0){
                                for(OrderData.SubOperation subOperation: packageItem.subOperations){
                                    menus.add(subOperation.title);
                                    menuActions.add(subOperation.action);
                                    subOperations.add(subOperation);
                                }
                            }

                            if(packageItem.skus != null && packageItem.skus.size() > 0){
                                skuList.addAll(packageItem.skus);
                            }
                            packageFee =packageItem.packageFee;
                            break;
                        }
                    }
                }
            }

            PopupWindow mPopupWindow = new PopupWindow(currentContext);
            mPopupWindow.setBackgroundDrawable(null);

            // Width is fixed at 180dp while the height follows the rows.
            mPopupWindow.setWidth(DensityUtil.dp2px(180));
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);

            // The context is cast to Activity because both the window dimming and the photo picker
            // need one.
            Activity activity = (Activity) currentContext;
            setActivityAlpha(activity, 0.5f);
            // Every dismissal, including the one at the start of each row click, runs this
            // listener, which restores full window alpha and clears the dim.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setActivityAlpha(activity, 1f);
                }
            });


            LinearLayout linearLayout = new LinearLayout(currentContext);
            linearLayout.setBackgroundResource(R.drawable.order_corner_ffffff);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Asymmetric horizontal padding (18dp left, 8dp right) applies to every row and
            // divider; vertical padding is zero so row heights alone set the content height.
            linearLayout.setPadding(DensityUtil.dp2px(18), 0, DensityUtil.dp2px(8), 0);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            String[] data = new String[menus.size()];
            menus.toArray(data);
            for (int i = 0; i < data.length; i++) {
                // Dividers go only between rows, so n titles give n-1 dividers; for example three
                // titles produce row, divider, row, divider, row.
                if (i > 0) {
                    View divider = new View(currentContext);
                    divider.setBackgroundColor(0xFFE9E9E9);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(1)));
                    linearLayout.addView(divider);
                }
                TextView item = new TextView(currentContext);
                item.setText(data[i]);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(43)));
                linearLayout.addView(item);

                String action = menuActions.get(i);
                OrderData.SubOperation subOperation = subOperations.get(i);

                // These locals exist so the click lambda captures effectively final values;
                // packageId and packageFee are reassigned above and could not be captured
                // directly.
                long orderId = orderData.orderId;
                ArrayList<OrderData.Sku> finalSkuList = skuList;
                String finalPackageId = packageId;
                String finalPackageFee = packageFee;
                PopupWindow finalMPopupWindow = mPopupWindow;
                Context finalCurrentContext = currentContext;
                OrderData finalOrderData = orderData;

                item.setOnClickListener(v -> {
                    // Dismissing first restores the window alpha through the dismiss listener
                    // before the chosen operation opens anything of its own.
                    finalMPopupWindow.dismiss();

                    // Actions are compared ignoring case; "cancel" passes the package fee and
                    // SKUs, while "print" passes the sub-operation itself along with the SKUs.
                    if ("cancel".equalsIgnoreCase(action)) {
                        OrderOperationHelper.cancelOrder(finalCurrentContext, orderId, null, action, finalOrderData, finalSkuList, finalPackageFee);
                    } else if ("print".equalsIgnoreCase(action)) {
                        OrderPrinter.showPrintTypeSheet((Activity) finalCurrentContext, orderId, null, subOperation, finalOrderData, finalSkuList);

                    } else {
                        // Both delivery confirmations open the photo picker for a single image,
                        // without camera or GIFs, carrying orderId, packageId and action as a JSON
                        // string through ext, and start it with request code 10.
                        if ("confirmDelivered".equalsIgnoreCase(action) || "confirmDeliveryFailed".equalsIgnoreCase(action)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderId", String.valueOf(orderId));
                            jsonObject.put("packageId", finalPackageId);
                            jsonObject.put("action", action);
                            PhotoPicker.from(activity)
                                    .pickMode(1)
                                    .needCamera(false)
                                    .maxCount(1)
                                    .setExcludeGif(true)
                                    .ext(jsonObject.toJSONString())
                                    .startForResult(10);
                        } else {
                            // Builds a bracketed, comma-separated list of the SKUs' orderItemIds;
                            // for example ids 11 and 12 give "[11,12]", and an empty or null list
                            // gives "[]".
                            StringBuilder orderItemIds = new StringBuilder("[");
                            if (finalSkuList != null && finalSkuList.size() > 0) {
                                for (int index = 0; index < finalSkuList.size(); index++) {
                                    orderItemIds.append(finalSkuList.get(index).orderItemId);
                                    if (index != finalSkuList.size() - 1) {
                                        orderItemIds.append(",");
                                    }
                                }
                            }
                            orderItemIds.append("]");
                            OperationUtils.sendOperation(
                                    action, finalCurrentContext, String.valueOf(orderId), orderItemIds.toString(), finalPackageId);
                        }
                    }
                    // Every row click is tracked with the row's action appended to the click name,
                    // after the operation has been started.
                    TrackUtil.trackClick("19770048", "a2o8i.19770048.item." +
                            subOperation.action);
                });
            }

            mPopupWindow.setContentView(linearLayout);

            // measure(0,0) passes UNSPECIFIED specs, so the measured height is the natural height
            // of all rows and dividers.
            linearLayout.measure(0,0);
            int width = linearLayout.getMeasuredWidth();
            int height = linearLayout.getMeasuredHeight();

            int[] location = new int[2];
            View anchor = context.n();
            anchor.getLocationOnScreen(location);
            // Gravity 0 means the coordinates are used as given; subtracting the measured height
            // puts the popup just above the anchor's top edge, e.g. an anchor top at y=900 and
            // content height 180 give a popup spanning y=720 to 900.
            mPopupWindow.showAtLocation(anchor, 0, location[0], location[1] - height);
        }
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, x dxContext) {
        super.prepareBindEventWithArgs(args, dxContext);
    }

    /**
     * 降低背景透明度
     */
    private void setActivityAlpha(Activity activity, float alpha) {
        // Changes the alpha of the activity's own window: a value of exactly 1 clears
        // FLAG_DIM_BEHIND and any other value adds it, and setAttributes at the end applies the
        // changed attributes to the window.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }
}
