/*
 * Takes a NavRequest and returns the request to use instead.
 */
package com.zalnotra.nav;

import os.NavRequest;

public interface Interceptor {

    NavRequest intercept(NavRequest request);

}
