package com.global.seller.center.foundation.router.service;

/**
 * A service that names the gateway APIs of one business by router key.
 */
public interface IApiService {
}
