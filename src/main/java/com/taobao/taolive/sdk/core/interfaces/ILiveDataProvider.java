/*
 * Asynchronous contract for loading a live stream's details and a chat room's user list, each
 * answered through its own nested listener, plus destroy to release the provider.
 */
package com.taobao.taolive.sdk.core.interfaces;

import com.zalnotra.live.common.model.LiveDetail;
import com.zalnotra.live.model.UserAvatar;

import java.util.ArrayList;

public interface ILiveDataProvider {

    public interface IGetChatRoomUsersListener {
        void onGetChatRoomUsersFail();

        void onGetChatRoomUsersSuccess(ArrayList<UserAvatar> users);
    }

    public interface IGetVideoInfoListener {
        /**
         * In TBLiveDataProvider the code passed here is the remote response's return code.
         */
        void onGetVideoInfoFail(String errorCode);

        void onGetVideoInfoSuccess(LiveDetail liveDetail);
    }

    void destroy();

    void getChatRoomUsers(String roomId, int startIndex, int size, IGetChatRoomUsersListener listener);

    void getVideoInfo(String feedId, String userId, String jsonStr, IGetVideoInfoListener listener);
}
