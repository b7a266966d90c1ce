/*
 * Holds only a nested callback pair: a chat room info request ends in success with the info, or in
 * failure.
 */
package com.taobao.taolive.sdk.core.interfaces;

import com.taobao.taolive.sdk.model.common.ChatRoomInfo;

/**
 * Room statistics callbacks.
 */
public interface IRoomDataProvider {
    interface IGetChatRoomInfoListener {
        void onGetChatRoomInfoSuccess(ChatRoomInfo info);

        void onGetChatRoomInfoFail();
    }
}
