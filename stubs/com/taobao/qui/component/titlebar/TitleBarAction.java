// Stand-in for the maker's UI kit title bar action (com.taobao.qui, outside code): an item of a
// CoTitleBar showing a text or an icon (a resource id may name either), made into a view on first
// use; subclasses may make their own view.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBarAction {

    public int resId;
    public String text;
    public Drawable drawable;
    public View.OnClickListener listener;
    public View view;
    public int textColor;
    public int tintColor;
    public int viewId = View.NO_ID;
    public boolean enabled = true;
    public boolean visible = true;

    public TitleBarAction() {
    }

    public TitleBarAction(int resId) {
        this(resId, null);
    }

    public TitleBarAction(int resId, View.OnClickListener listener) {
        this.resId = resId;
        this.listener = listener;
    }

    public TitleBarAction(String text, View.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public TitleBarAction(Drawable drawable, View.OnClickListener listener) {
        this.drawable = drawable;
        this.listener = listener;
    }

    public View createView(Context context) {
        Resources res = context.getResources();
        boolean isText = text != null || (drawable == null && resId != 0 && "string".equals(res.getResourceTypeName(resId)));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res.getDisplayMetrics());
        if (isText) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText(text != null ? text : res.getString(resId));
            if (textColor != 0) {
                textView.setTextColor(textColor);
            }
            textView.setPadding(padding, 0, padding, 0);
            return textView;
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else if (resId != 0) {
            imageView.setImageResource(resId);
        }
        if (tintColor != 0) {
            imageView.setColorFilter(tintColor);
        }
        imageView.setPadding(padding, 0, padding, 0);
        return imageView;
    }

    public View getView(Context context) {
        if (view == null) {
            view = createView(context);
            if (viewId != View.NO_ID) {
                view.setId(viewId);
            }
            view.setEnabled(enabled);
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
        return view;
    }

    public View getView() {
        return view;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setEnabled(boolean enabled) {
        setEnabledFlag(enabled);
    }

    public void setVisibleFlag(boolean visible) {
        this.visible = visible;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
        if (view != null) {
            view.setId(viewId);
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    public void setTintColor(int color) {
        this.tintColor = color;
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        }
    }
}
