/*
 * Carries the body of an mtop response whose payload is one VideoInfo, kept in data and reached
 * through getData and setData.
 */
package com.zalnotra.android.videosdk.rpc.response;

import com.zalnotra.android.videosdk.rpc.model.VideoInfo;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetVideoInfoResponse extends BaseOutDo implements Serializable {

    private static final long serialVersionUID = 7957550630036124243L;
    private VideoInfo data ;

    public void setData(VideoInfo data) {
        this.data = data;
    }

    public VideoInfo getData() {
        return data;
    }

}
