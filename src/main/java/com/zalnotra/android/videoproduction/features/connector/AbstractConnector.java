/*
 * Keeps the activity, its context, the project session and the bootstrap for a connector subclass,
 * and finds that connector's root view in the activity's layout by the id its mainId() returns.
 */
package com.zalnotra.android.videoproduction.features.connector;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;

public abstract class AbstractConnector implements IConnector {

    protected FragmentActivity activity;
    protected Context context;
    protected View dlcMainView;
    protected SessionClient session;
    protected SessionBootstrap bootstrap;

    public AbstractConnector(@NonNull FragmentActivity activity, @NonNull SessionBootstrap bootstrap, @NonNull SessionClient session) {
        this.activity = activity;
        this.session = session;
        this.bootstrap = bootstrap;
        this.context = activity;
        // mainId() runs here, inside the base constructor, so a subclass override runs before the
        // subclass's own fields are assigned; findViewById gives null when the id is missing.
        dlcMainView = activity.findViewById(mainId());
    }
}
