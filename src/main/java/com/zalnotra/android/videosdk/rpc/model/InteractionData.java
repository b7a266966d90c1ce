package com.zalnotra.android.videosdk.rpc.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A video's interaction counts, as the interaction API answers them.
 */
public class InteractionData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON name is fixed here, so renaming the Java field keeps the mapping.
     */
    @JSONField(name = "interactiveTotalNumDTO")
    public VideoInfo.InteractionInfo interactiveTotalNumDTO;
}
