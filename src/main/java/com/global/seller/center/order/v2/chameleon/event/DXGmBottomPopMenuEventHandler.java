/*
 * Turns a bottom-menu event's arguments into a Package and an optional OrderItem, and opens an
 * ActionListDialog for them when the package has at least one action. The item is parsed only from
 * a second argument that is a JSON object; otherwise it stays null.
 */
package com.global.seller.center.order.v2.chameleon.event;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.order.v2.bean.OrderItem;
import com.global.seller.center.order.v2.bean.Package;
import com.global.seller.center.order.v2.dialog.ActionListDialog;
import com.taobao.android.dinamicx.DXRuntimeContext;

import d.x.h.h0.x0.k.b_2;

public class DXGmBottomPopMenuEventHandler extends BaseDXEventHandler {

    @Override
    public void handleEvent(b_2 dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        super.handleEvent(dxEvent, objects, dxRuntimeContext);
        Context context = dxRuntimeContext.e();
        // Without a context or any argument nothing happens. objects[0] is cast without a type
        // check, so it must be a fastjson JSONObject holding the package.
        if (context != null && objects != null && objects.length > 0) {
            JSONObject jsonObject = (JSONObject) objects[0];
            JSONObject itemParamsObj = null;
            if (objects.length > 1 && objects[1] instanceof JSONObject) {
                itemParamsObj = (JSONObject) objects[1];
            }
            // Serializing to a string and parsing it again maps the loosely typed event payload
            // onto the Package bean.
            Package aPackage = JSON.parseObject(jsonObject.toJSONString(), Package.class);
            OrderItem item = null;
            if (itemParamsObj != null) {
                item = JSON.parseObject(itemParamsObj.toJSONString(), OrderItem.class);
            }
            handleEvent(context, item, aPackage);
        }
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext context) {
        super.prepareBindEventWithArgs(args, context);
    }

    /**
     * A null package or an empty action list shows nothing, so the dialog never opens without
     * entries.
     */
    private void handleEvent(Context context, OrderItem orderItem, Package aPackage) {
        if (aPackage != null) {
            if (aPackage.getActions() != null && !aPackage.getActions().isEmpty()) {
                showPopup(context, orderItem, aPackage);
            }
        }
    }

    private void showPopup(Context context, OrderItem orderItem, Package aPackage) {
        ActionListDialog dialog = new ActionListDialog(context, orderItem, aPackage);
        dialog.show();
    }
}
