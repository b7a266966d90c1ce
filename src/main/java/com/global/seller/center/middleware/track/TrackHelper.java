package com.global.seller.center.middleware.track;

/**
 * The app's user tracking under the name TrackHelper (see TrackUtil).
 */
public class TrackHelper extends TrackUtil {
}
