// Stand-in for the mini-app engine (outside code): where a bridge call comes from (its screen, and its page when the
// engine knows it).
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;

import com.alibaba.ariver.app.api.Page;

public class ApiContext {
    private final Activity activity;
    private final Page page;

    public ApiContext(Activity activity) {
        this(activity, null);
    }

    public ApiContext(Activity activity, Page page) {
        this.activity = activity;
        this.page = page;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The calling page; null when unknown. */
    public Page getPage() {
        return page;
    }
}
