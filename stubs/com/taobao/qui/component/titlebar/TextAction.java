// Stand-in for the maker's UI kit text action (com.taobao.qui, outside code): a title bar action
// showing a text; style 1 shows it bold.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class TextAction extends TitleBarAction {

    public int style;

    public TextAction(int textResId) {
        super(textResId);
    }

    public TextAction(int textResId, View.OnClickListener listener) {
        super(textResId, listener);
    }

    public TextAction(String text) {
        super(text, null);
    }

    public TextAction(String text, View.OnClickListener listener) {
        super(text, listener);
    }

    public void setOnTextClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    public void setStyle(int style) {
        this.style = style;
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(style == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    public View createView(Context context) {
        TextView textView = (TextView) super.createView(context);
        textView.setTypeface(style == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return textView;
    }
}
