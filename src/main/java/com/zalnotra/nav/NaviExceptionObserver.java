/*
 * Callback given a Context and a Throwable for navigation exceptions.
 */
package com.zalnotra.nav;

import android.content.Context;

public interface NaviExceptionObserver {
    void onNavExceptions(Context context,Throwable throwable);
}
