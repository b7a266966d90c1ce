/*
 * Lets a view show a short message, given either a string resource id or text.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view;

import androidx.annotation.StringRes;

public interface IToastable {

    void onToast(@StringRes int textResId);

    void onToast(String message);
}
