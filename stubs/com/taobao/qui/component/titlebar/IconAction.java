// Stand-in for the maker's UI kit icon action (com.taobao.qui, outside code): a title bar action
// showing an icon.
package com.taobao.qui.component.titlebar;

import android.graphics.drawable.Drawable;
import android.view.View;

public class IconAction extends TitleBarAction {

    public IconAction(int iconResId) {
        super(iconResId);
    }

    public IconAction(int iconResId, View.OnClickListener listener) {
        super(iconResId, listener);
    }

    public IconAction(Drawable icon, View.OnClickListener listener) {
        super(icon, listener);
    }

    public void setOnIconClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }
}
