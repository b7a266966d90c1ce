/*
 * Lets a toolbar receive the handler for its navigation bar actions.
 */
package com.zalnotra.android.weex;

public interface LazadaToolbar {

    void setActionBarEvent(LazadaNavigationHandler lazadaNavigationHandler);

}
