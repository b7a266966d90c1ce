package com.taobao.windmill.bundle.container.widget.navbar;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The follow button of the title bar: shows "关注" or "已关注", in the page's style ("light" or "dark").
 */
public class AttentionActionImpl implements IAttentionAction {
    public final TextView view;
    public boolean followed;
    public String style = "dark";

    public AttentionActionImpl(Context context) {
        view = new TextView(context);
        // show() runs now, so the view has its text and colour before any setter is called.
        show();
    }

    private void show() {
        view.setText(followed ? "已关注" : "关注");
        // Any style but "light", null included, gives the dark grey text.
        view.setTextColor("light".equals(style) ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
    }

    public void setStyle(String style) {
        this.style = style;
        show();
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
        show();
    }
}
