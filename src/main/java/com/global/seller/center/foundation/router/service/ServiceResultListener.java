package com.global.seller.center.foundation.router.service;

import com.global.seller.center.router.api.IServiceResultListener;

/**
 * A service result listener whose result is any object.
 */
public abstract class ServiceResultListener implements IServiceResultListener<Object> {
}
