/*
 * Carries no data, so only its class identifies it when posted.
 */
package com.zalnotra.live.anchor.event;

public class OnEndLiveEvent {

}
