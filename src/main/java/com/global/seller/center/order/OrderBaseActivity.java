/*
 * Abstract base for order tab-list screens. It adds four order event handlers to the inherited
 * dxEngine and reports page message type 100. It also handles the photo-picker result for request
 * code 10 by submitting the first chosen image with an order operation. The order id, action and
 * package id come from a JSON string passed back in the result intent, so whoever starts that
 * request must supply them under k_photo_list_ext.
 */
package com.global.seller.center.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.dx.container.ui.DXCTabListActivity;
import com.global.seller.center.order.event.DXGmPopMenuEventHandler;
import com.global.seller.center.order.event.DXGmReadyToShipEventHandler;
import com.global.seller.center.order.event.DXOrderClickEventHandler;
import com.global.seller.center.order.event.DXOrderOpenUrlEventHandler;

import java.util.ArrayList;

public abstract class OrderBaseActivity extends DXCTabListActivity {
    @Override
    public void registerDXEventHandlers() {
        // The base handlers are registered first; the order handlers are then added under their
        // own fixed long keys.
        super.registerDXEventHandlers();
        dxEngine.registerEventHandler(6654931470742000867L, new DXOrderClickEventHandler());
        dxEngine.registerEventHandler(1814620431728817057L, new DXGmPopMenuEventHandler());
        dxEngine.registerEventHandler(-6653132890578371027L, new DXGmReadyToShipEventHandler());
        dxEngine.registerEventHandler(-3043232225948954658L, new DXOrderOpenUrlEventHandler());
    }

    @Override
    public int getPageMessageType() {
        return 100;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    ArrayList<String> mResults = data.getStringArrayListExtra("k_photo_list");
                    String ext;
                    // Both a non-empty photo list and a non-empty ext string are required, and ext
                    // is only read once the list check passes. Only the first photo path is
                    // submitted.
                    if (mResults != null && mResults.size() > 0 && !TextUtils.isEmpty(ext = data.getStringExtra("k_photo_list_ext"))) {
                        // A malformed ext string throws inside parseObject; the exception is
                        // printed and nothing is submitted, with no message to the user.
                        try {
                            JSONObject jsonObject = JSON.parseObject(ext);
                            OrderUtils.submitOperationWithImage(jsonObject.getString("orderId"),
                                    jsonObject.getString("action"), jsonObject.getString("packageId"), mResults.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }
}
