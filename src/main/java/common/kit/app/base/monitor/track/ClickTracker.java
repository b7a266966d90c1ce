package common.kit.app.base.monitor.track;

import com.global.seller.center.middleware.track.TrackUtil;

/**
 * Records a click on a control of a page (see TrackUtil.click).
 */
public class ClickTracker {

    public static void track(String pageName, String controlName) {
        // Page and control names are passed on as given, with no check for null or empty.
        TrackUtil.click(pageName, controlName);
    }
}
