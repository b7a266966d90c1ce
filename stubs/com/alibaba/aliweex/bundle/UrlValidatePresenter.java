// Stand-in for the maker's JS page engine extensions (outside code): tells the user, on the page's screen, of a nested
// page whose url may not be rendered (the message's obj is that url).
package com.alibaba.aliweex.bundle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class UrlValidatePresenter {
    private final Activity activity;

    public UrlValidatePresenter(Activity activity) {
        this.activity = activity;
    }

    public Handler getHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, "This page can't be opened: " + msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
