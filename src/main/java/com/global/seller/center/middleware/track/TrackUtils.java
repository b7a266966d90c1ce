package com.global.seller.center.middleware.track;

/**
 * The app's user tracking under the name TrackUtils (see TrackUtil).
 */
public class TrackUtils extends TrackUtil {
}
