// Stand-in for the maker's native template engine (outside code): the view a template renders into. No
// template renderer is rebuilt: the view shows the bound data as text.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXRootView extends FrameLayout {
    DXTemplateItem templateItem;
    Object data;
    final TextView textView;

    public DXRootView(Context context) {
        this(context, null);
    }

    public DXRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public DXTemplateItem getDxTemplateItem() {
        return templateItem;
    }

    public Object getData() {
        return data;
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
