/*
 * Wraps an mtop response whose payload is a list of VideoInfo, held inside the nested DataResult
 * rather than directly on the response.
 */
package com.zalnotra.android.videosdk.rpc.response;

import com.zalnotra.android.videosdk.rpc.model.VideoInfo;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetVideoInfoListResponse extends BaseOutDo implements Serializable {

    public DataResult data;

    public class DataResult implements Serializable {


        public List<VideoInfo> result;

    }

    /**
     * Returns the DataResult wrapper itself, typed only as Object, so callers must cast it before
     * reading the result list.
     */
    @Override
    public Object getData() {
        return data;
    }

}
