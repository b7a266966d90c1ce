// Stand-in for the maker's JS page engine extensions (outside code): a tip shown over a page, below its title bar.
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class UrlValidateToast {
    private final Context context;

    public UrlValidateToast(Context context, View anchor) {
        this.context = context;
    }

    public void showNotiView(String title, String text, int topOffset) {
        Toast toast = Toast.makeText(context, title == null ? text : title + "\n" + text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topOffset);
        toast.show();
    }
}
