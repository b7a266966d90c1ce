/*
 * Output type wrapping one JSON object; setData stores the given reference and getData returns it
 * as is.
 */
package com.zalnotra.live.anchor.network;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;

public class LazMtopResponseResult extends BaseOutDo {

    private JSONObject data;

    public void setData(JSONObject result) {
        this.data = result;
    }


    public JSONObject getData() {
        return data;
    }
}
