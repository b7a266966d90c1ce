// Stand-in for the mini-app engine (outside code): where a bridge call comes from (its screen).
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;

public class ApiContext {
    private final Activity activity;

    public ApiContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
