/*
 * Asks whether the item is already a favorite through the is.my.favor API and returns
 * AbsFavorClient's boolean; unlike the add and remove clients it leaves the request configuration
 * unchanged.
 */
package com.taobao.windmill.bundle.network.request.favor;

import commons.windmill.base.runtime.network.request.favor.FavorParams;

import com.taobao.windmill.bundle.network.MtopRequestListener;

public class CheckFavorClient extends AbsFavorClient {

    public CheckFavorClient(FavorParams favorParams, MtopRequestListener<Boolean> listener) {
        super(favorParams, listener);
    }

    @Override
    public String getApiName() {
        return API();
    }

    public static String API() {
        return "mtop.taobao.miniapp.is.my.favor";
    }
}
