/*
 * Declares view callbacks for either showing a loaded LiveInfo or reporting that the load failed.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view.stat;

import com.zalnotra.live.anchor.anchorfeature.base.view.IView;
import com.zalnotra.live.anchor.anchorfeature.model.LiveInfo;

public interface IStatInfoView extends IView {
    void onLoadDataError();

    void onShowInfo(LiveInfo dataInfo);
}
