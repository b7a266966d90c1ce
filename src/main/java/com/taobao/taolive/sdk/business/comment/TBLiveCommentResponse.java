/*
 * Response wrapper for the comment query; setData stores the payload and the overridden getData
 * returns it, typed as TBLiveCommentResponseData.
 */
package com.taobao.taolive.sdk.business.comment;

import mtopsdk.mtop.domain.BaseOutDo;

public class TBLiveCommentResponse extends BaseOutDo {
    public TBLiveCommentResponseData data;

    public void setData(TBLiveCommentResponseData data) {
        this.data = data;
    }

    @Override
    public TBLiveCommentResponseData getData() {
        return data;
    }
}
