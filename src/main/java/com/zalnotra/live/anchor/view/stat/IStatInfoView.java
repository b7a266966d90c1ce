/*
 * Declares callbacks for showing one LiveInfo record or reporting that loading it failed.
 */
package com.zalnotra.live.anchor.view.stat;

import com.zalnotra.live.anchor.base.view.IView;
import com.zalnotra.live.anchor.model.LiveInfo;

public interface IStatInfoView extends IView {
    void onShowInfo(LiveInfo liveInfo);
    void onLoadDataError();
}
