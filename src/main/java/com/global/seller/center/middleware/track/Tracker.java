package com.global.seller.center.middleware.track;

/**
 * The app's user tracking under the name Tracker (see TrackUtil).
 */
public class Tracker extends TrackUtil {
}
