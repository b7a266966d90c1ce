/*
 * Response wrapper for the recommend call; a Recommend object is stored by setData and returned by
 * getData.
 */
package com.taobao.taolive.sdk.business.detail;

import com.taobao.taolive.sdk.model.common.Recommend;

import mtopsdk.mtop.domain.BaseOutDo;

public class RecommendResponse extends BaseOutDo {
    public Recommend data;

    public void setData(Recommend data) {
        this.data = data;
    }

    @Override
    public Recommend getData() {
        return data;
    }
}
