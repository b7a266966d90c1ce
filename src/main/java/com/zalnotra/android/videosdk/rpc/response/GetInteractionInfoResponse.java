/*
 * Holds the body of an mtop response whose payload is a single InteractionData, stored in the data
 * field and read or replaced through its getter and setter.
 */
package com.zalnotra.android.videosdk.rpc.response;

import com.zalnotra.android.videosdk.rpc.model.InteractionData;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetInteractionInfoResponse extends BaseOutDo implements Serializable {

    private static final long serialVersionUID = -736162265403097463L;
    private InteractionData data ;

    public void setData(InteractionData data) {
        this.data = data;
    }

    public InteractionData  getData() {
        return data;
    }

}
