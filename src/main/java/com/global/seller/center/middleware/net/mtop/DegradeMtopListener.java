package com.global.seller.center.middleware.net.mtop;

/**
 * Listener of the degradable requests (NetUtil.requestWithDegrade and its other names); answers the same way
 * as AbsMtopListener.
 */
public abstract class DegradeMtopListener extends AbsMtopListener {
}
