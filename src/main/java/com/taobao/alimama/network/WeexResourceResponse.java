/*
 * Response object whose data field holds a WeexResourceData, set through setData and returned by
 * the overridden getData.
 */
package com.taobao.alimama.network;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class WeexResourceResponse extends BaseOutDo implements IMTOPDataObject {
    private WeexResourceData data;

    public void setData(WeexResourceData data) {
        this.data = data;
    }

    @Override
    public WeexResourceData getData() {
        return data;
    }
}
