// Stand-in for the mini-app engine (outside code): the screen a mini-app page is shown in.
package com.alibaba.ariver.app.api;

import android.app.Activity;

public class PageContext {
    private final Activity activity;

    public PageContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
