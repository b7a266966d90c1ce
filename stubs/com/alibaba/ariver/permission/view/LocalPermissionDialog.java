// Stand-in for the mini-app engine (outside code): the dialog that asks the user to let a mini app use a device
// permission (e.g. location).
package com.alibaba.ariver.permission.view;

import android.view.View;

public interface LocalPermissionDialog {
    void setDialogContent(String message, String title, String descItem);

    void setNegativeListener(View.OnClickListener listener);

    void setPositiveListener(View.OnClickListener listener);

    void show();
}
