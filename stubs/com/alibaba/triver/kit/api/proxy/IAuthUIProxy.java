// Stand-in for the mini-app runtime (outside code): the host's look of the auth dialogs (set by the host on RVProxy).
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IAuthUIProxy extends Proxiable {
    /** The grant button's background; null keeps the dialog's own. */
    Drawable getAuthGrantBgDrawable(Context context);
}
