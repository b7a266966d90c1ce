/*
 * Carries the body of an mtop response whose payload is a VideoUrlInfo, kept in the data field and
 * reached through its getter and setter.
 */
package com.zalnotra.android.videosdk.rpc.response;

import com.zalnotra.android.videosdk.rpc.model.VideoUrlInfo;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetVideoUrlResponse extends BaseOutDo implements Serializable {

    private static final long serialVersionUID = -8539105711972172147L;
    private VideoUrlInfo data ;

    public void setData(VideoUrlInfo data) {
        this.data = data;
    }

    public VideoUrlInfo getData() {
        return data;
    }

}
