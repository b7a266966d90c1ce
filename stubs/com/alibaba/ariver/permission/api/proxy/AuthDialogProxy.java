// Stand-in for the mini-app engine (outside code): the host's dialogs of the engine's permission layer (set by the host
// on RVProxy): the open-auth dialog that asks the user for a mini app's scopes, its notice, the local (device)
// permission dialog and an error tip.
package com.alibaba.ariver.permission.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.permission.view.IOpenAuthDialog;
import com.alibaba.ariver.permission.view.IOpenAuthNoticeDialog;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;

public interface AuthDialogProxy extends Proxiable {
    IOpenAuthNoticeDialog getAuthNoticeDialog(Context context);

    LocalPermissionDialog getLocalPermissionDialog(Context context);

    IOpenAuthDialog getOpenAuthDialog(Context context);

    void showErrorTipDialog(Context context, String title, String msg);
}
