package com.taobao.windmill.bundle.container.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

/**
 * The host's shopping features a mini app may use (goods and shop favourites, addresses, chat, SKU
 * panel). Optional: with none registered the bridges answer NOT_SUPPORTED.
 */
public interface IWMLEBizService {

    interface IWMLEBizCallback {
        void onSuccess(JSONObject data);

        void onFail(String errorCode, String errorMessage, JSONObject data);

        void onFail(Status status, Object data);
    }

    void collectGoods(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void checkGoodsCollectedStatus(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void favorShop(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void checkShopFavoredStatus(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void chooseAddress(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void openChat(Map<String, Object> params, IWMLEBizCallback callback);

    void openSKU(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void hideSKU(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
