// Stand-in for the mini-app engine (outside code): the dialog that asks the user to grant a mini app scopes.
package com.alibaba.ariver.permission.view;

import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.permission.model.AuthProtocol;

import java.util.List;

public interface IOpenAuthDialog {
    /** The app asking, the page it asks from, the scopes and what each lets the app do, the terms and a subtitle. */
    void setContent(String appName, String iconUrl, Page page, List<String> scopeKeys, List<String> descriptions,
                    List<AuthProtocol> protocols, String extra);

    void setOnCloseClickListener(View.OnClickListener listener);

    void setOnConfirmClickListener(View.OnClickListener listener);

    void show();

    void cancel();
}
