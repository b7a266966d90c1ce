/*
 * Presenter contract exposing a live session's LiveInfo and an init call that starts loading.
 */
package com.zalnotra.live.anchor.stat;

import com.zalnotra.live.anchor.anchorfeature.base.IPresenter;
import com.zalnotra.live.anchor.anchorfeature.model.LiveInfo;

public interface IStatInfoPresenter extends IPresenter {

    LiveInfo getLiveInfo();

    void init();
}
