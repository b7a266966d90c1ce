package com.global.seller.center.middleware.track;

/**
 * The app's user tracking under the name UTHelper (see TrackUtil).
 */
public class UTHelper extends TrackUtil {
}
