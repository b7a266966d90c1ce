/*
 * Declares the callbacks an anchor management view receives: user info, a list of live items with
 * a flag for whether more exist, a load error paired with a list, and live-check tip state.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view.manager;

import com.zalnotra.live.anchor.anchorfeature.base.view.IView;
import com.zalnotra.live.anchor.anchorfeature.model.user.UserInfo;
import com.zalnotra.live.anchor.common.ILoadingable;
import com.zalnotra.live.anchor.model.LiveItem;

import java.util.List;

public interface IAnchorMgrView extends IView, ILoadingable {
    void onShowUserInfo(UserInfo userInfo);

    void onShowLiveInfo(List<LiveItem> dataList, boolean hasMore);

    void onLoadLiveError(String msg, List<LiveItem> dataList);

    void onShowLiveCheckTips(boolean hasLive, boolean buttonEnable);
}
