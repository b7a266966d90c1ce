/*
 * View contract for the fan live room, on top of the view-pager fragment lifecycle: it receives
 * live detail or an error message, like and page-view counts, cart, auth and orientation events,
 * forwards push messages to Weex and plays named animations by URL.
 */
package com.zalnotra.live.fans.view;

import com.zalnotra.live.fans.fragment.IViewPagerFragmentLifecycle;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.zalnotra.live.common.model.LiveDetail;

public interface FansLiveView extends IViewPagerFragmentLifecycle {

    void setLiveDetail(LiveDetail liveDetail);

    void showLiveDetailError(String errMsg);

    void  updateLikeNums(long num);
    void  freshLiveDetail();
    void  updatePageViewNums(long num);

    void  transforAddCartMsg();

    void  handleAuthSuccess();

    void transferMsgToWeex(PowerMessage msg);

    void  initViews();

    void  showFunnyAnimation(String animationName , String animationUrl);

    void onOrientationChanged(int orientation);
}
