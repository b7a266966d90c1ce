package com.global.seller.center.middleware.track;

/**
 * The app's user tracking under the name TrackingHelper (see TrackUtil).
 */
public class TrackingHelper extends TrackUtil {
}
