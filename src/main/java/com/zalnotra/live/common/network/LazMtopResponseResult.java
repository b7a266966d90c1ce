/*
 * Mtop response object whose getData returns the fastjson JSONObject stored through setData; it
 * keeps no other state.
 */
package com.zalnotra.live.common.network;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

public class LazMtopResponseResult extends BaseOutDo {

    public JSONObject data;

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public JSONObject getData() {
        return this.data;
    }

}
