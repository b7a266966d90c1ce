package app.seller.center.lib.middleware.track;

import com.global.seller.center.middleware.track.TrackUtil;

/**
 * Exposure tracking under this name (see TrackUtil).
 */
public class UserTrack extends TrackUtil {
}
