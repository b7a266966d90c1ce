/*
 * Favorite-adding client that reuses AbsFavorClient's boolean parsing and differs only in its API
 * name and the request flags below.
 */
package com.taobao.windmill.bundle.network.request.favor;

import commons.windmill.base.runtime.network.request.favor.FavorParams;

import com.taobao.windmill.bundle.network.MtopRequestListener;

import mtopsdk.mtop.domain.MtopRequest;

public class AddFavorClient extends AbsFavorClient {

    public AddFavorClient(FavorParams favorParams, MtopRequestListener<Boolean> listener) {
        super(favorParams, listener);
    }

    /**
     * Runs the base configuration first, then turns on setNeedEcode and setNeedSession for this
     * call.
     */
    @Override
    public void configMtopRequest(MtopRequest request) {
        super.configMtopRequest(request);
        request.setNeedEcode(true);
        request.setNeedSession(true);
    }

    @Override
    public String getApiName() {
        return API();
    }

    /**
     * Static so callers can match this API name without building a client.
     */
    public static String API() {
        return "mtop.taobao.miniapp.user.add.favorite";
    }
}
