/*
 * Declares callbacks for the anchor manager screen: showing user info, showing a live list with a
 * pull-to-refresh flag, reporting a load error alongside a list, and toggling a check tip.
 */
package com.zalnotra.live.anchor.view.manager;

import com.zalnotra.live.anchor.base.view.IView;
import com.zalnotra.live.anchor.base.view.feature.ILoadingable;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.user.UserInfo;

import java.util.List;

public interface IAnchorMgrView extends IView, ILoadingable {
    void onShowUserInfo(UserInfo userInfo);
    void onShowLiveInfo(List<LiveItem> list, boolean canPull2Refresh);
    void onLoadLiveError(String errorMsg, List<LiveItem> list);
    void onShowLiveCheckTips(boolean show, boolean animAvailable);
}
