/*
 * Response wrapper for the live-detail query; its data is a VideoInfo, stored by setData and
 * returned by getData.
 */
package com.taobao.taolive.sdk.business.detail;

import com.taobao.taolive.sdk.model.common.VideoInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class LiveDetailResponse extends BaseOutDo {
    public VideoInfo data;

    public void setData(VideoInfo data) {
        this.data = data;
    }

    @Override
    public VideoInfo getData() {
        return data;
    }
}
