package com.zalnotra.android.videosdk.rpc.response;


import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the share-count increase: whether it was counted.
 */
public class GetIncreaseInfoResponse extends BaseOutDo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so it is null when the answer has no data. Unboxing it unchecked throws.
     */
    private Boolean data ;

    public void setData(Boolean data) {
        this.data = data;
    }

    public Boolean getData() {
        return data;
    }

}
