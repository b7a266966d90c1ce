// Stand-in for the mini-app engine (outside code): a notice shown before a grant, answered with yes or no.
package com.alibaba.ariver.permission.view;

import android.view.View;

public interface IOpenAuthNoticeDialog {
    void setNegativeListener(View.OnClickListener listener);

    void setPositiveListener(View.OnClickListener listener);

    void show();

    void cancel();
}
