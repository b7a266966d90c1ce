package com.global.seller.center.middleware.track;

/**
 * Options of a tracked event; TrackUtil takes them with the event.
 */
public class TrackOptions {
}
