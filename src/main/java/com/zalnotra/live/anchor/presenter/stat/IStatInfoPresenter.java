/*
 * Presenter contract with an init step and a getter for the current LiveInfo.
 */
package com.zalnotra.live.anchor.presenter.stat;

import com.zalnotra.live.anchor.base.IPresenter;
import com.zalnotra.live.anchor.model.LiveInfo;

public interface IStatInfoPresenter extends IPresenter {

    void init();

    LiveInfo getLiveInfo();
}
