/*
 * Holder for one live session's data: parsed detail, raw response text, chat-room info and video
 * info.
 */
package com.taobao.taolive.sdk.model;

import com.taobao.taolive.sdk.model.common.ChatRoomInfo;
import com.zalnotra.live.common.model.LiveDetail;
import com.taobao.taolive.sdk.model.common.VideoInfo;

public class TBLiveDataModel {
    public LiveDetail mLiveDetail;
    public String mRawData;
    public ChatRoomInfo mRoomInfo;
    public VideoInfo mVideoInfo;
}
