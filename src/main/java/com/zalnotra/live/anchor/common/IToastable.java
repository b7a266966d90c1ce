/*
 * Contract for a screen that shows a short message, given as text or as a string resource.
 */
package com.zalnotra.live.anchor.common;

import androidx.annotation.StringRes;

public interface IToastable {
    void onToast(String msg);
    void onToast(@StringRes int stringId);
}
