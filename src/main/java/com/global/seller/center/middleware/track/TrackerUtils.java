package com.global.seller.center.middleware.track;

/**
 * The app's user tracking under the name TrackerUtils (see TrackUtil).
 */
public class TrackerUtils extends TrackUtil {
}
