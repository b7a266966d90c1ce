/*
 * View callbacks for a live broadcast screen: start and end, room info, live time, online and like
 * counts, settings menu flags and sharing, plus toasts and loading.
 */
package com.zalnotra.live.anchor.view.live;

import android.widget.RelativeLayout;

import com.zalnotra.live.anchor.base.view.IView;
import com.zalnotra.live.anchor.base.view.feature.ILoadingable;
import com.zalnotra.live.anchor.base.view.feature.IToastable;
import com.zalnotra.live.anchor.model.LiveItem;

public interface AnchorLiveControllerView extends IView, IToastable, ILoadingable {
    void onStartLive();

    void onShowRoomInfo(LiveItem liveItem);

    void onUpdateLiveTime(long mSeconds);

    void onUpdateOnlineCount(long mCount);

    void onUpdateLikeNums(long mCount);

    /**
     * The only callback that returns a value: the RelativeLayout that holds the preview.
     */
    RelativeLayout onGetPreview();

    void onEndLive(boolean shouldCleanDraft);

    void finishActivity();

    void onShowSettingMenu(boolean showSwitchCamera, boolean supportFlashLight,
                                   boolean supportFilter);

    void onShareUrl(String title, String url, String videoFileUrl);

}
