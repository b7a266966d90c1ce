package com.global.seller.center.middleware.track;

/**
 * The app's user tracking under the name TrackingUtils (see TrackUtil).
 */
public class TrackingUtils extends TrackUtil {
}
