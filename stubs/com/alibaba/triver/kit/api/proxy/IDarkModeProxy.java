// Stand-in for the mini-app runtime (outside code): the host's dark mode (set by the host on RVProxy).
package com.alibaba.triver.kit.api.proxy;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IDarkModeProxy extends Proxiable {
    boolean isDarkModeEnable(Context context);

    /** Darkens the dialog's colours to match. */
    void enableAutoDark(Dialog dialog);
}
