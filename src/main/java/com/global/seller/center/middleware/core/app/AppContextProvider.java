package com.global.seller.center.middleware.core.app;

/**
 * The application context under the name AppContextProvider (see AppContextHolder).
 */
public class AppContextProvider extends AppContextHolder {
}
