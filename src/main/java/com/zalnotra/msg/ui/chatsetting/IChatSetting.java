/*
 * Contract between the chat settings screen and its presenter: the view receives profile and
 * block-state results, while the presenter takes the view, loads a profile, and adds or removes a
 * chat partner from the block list.
 */
package com.zalnotra.msg.ui.chatsetting;

import com.zalnotra.msg.ui.chatsetting.bean.ProfileInfo;

public interface IChatSetting {
    public interface IChatSettingView {
        public void refreshView(ProfileInfo profile);
        public void onUserBlack(boolean isTLBlack);
    }

    public interface IChatSettingPresenter {
        public void setView(IChatSettingView view);
        public void remoteGetProfileInfo(ProfileInfo profile);
        //添加黑名单
        public void remoteSetUserBlackOn(String friendId, String friendAccountType);
        //删除黑名单
        public void remoteSetUserBlackOff(String friendId, String friendAccountType);
    }
}
