package core.seller.app.base.infra.track;

import com.global.seller.center.middleware.track.TrackUtil;

/**
 * The app's user tracking under the name PageTracker (see TrackUtil).
 */
public class PageTracker extends TrackUtil {
}
