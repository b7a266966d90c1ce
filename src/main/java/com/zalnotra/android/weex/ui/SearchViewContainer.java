/*
 * Wraps the search box of a layout, looking up its container, icon and title views once and then
 * restyling them from color strings. It also turns clicks on the container into a callback to web
 * or Weex script. Color setters parse with Color.parseColor and silently skip bad input. Each
 * click reports a JSON object with isFromClick set to true and keeps the callback alive for later
 * clicks.
 */
package com.zalnotra.android.weex.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zalnotra.android.uikit.utils.ViewUtils;
import com.zalnotra.android.weex.R;
import com.zalnotra.core.view.FontTextView;
import com.taobao.weex.bridge.JSCallback;

public class  SearchViewContainer {
    private static final String TAG = "SearchViewContainer";

    private static final String RESULT_EVENT_CLICK = "\"isFromClick\": true";
    private static final String RESULT_EVENT_CLICK_CALLBACK = "\"isFromClick\":\"true\"";

    private View container;
    private ImageView iconIv;
    private FontTextView titleTv;
    private float titleSize;
    private WVCallBackContext wvCallBackContext;

    public SearchViewContainer(View layout) {
        container = layout.findViewById(R.id.search_container);
        iconIv = layout.findViewById(R.id.laz_search_icon_web);
        titleTv = layout.findViewById(R.id.laz_search_web_txt);
    }

    /**
     * Wraps and mutates the drawable so the tint does not spread to other views sharing the same
     * drawable state.
     */
    private void updateImageViewTint(ImageView imageView, int tint) {
        if (null != imageView) {
         Drawable drawable = imageView.getDrawable();
         if (null != drawable) {
             DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(),
                     tint);
         }
        }
    }

    public void restoreTextSize(){
        // Converts 12dp to pixels and sets the size in pixel units, undoing any size set
        // elsewhere.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dp2px(titleTv.getContext(), 12));
    }

    public void setBackground(String backgroundColor) {
        try {
            if (container != null && !TextUtils.isEmpty(backgroundColor)) {
                int bgColor = Color.parseColor(backgroundColor);
                // Assumes the container background is a GradientDrawable; any other type throws
                // ClassCastException, which is swallowed and leaves the background as it was.
                // mutate keeps the color change from reaching other users of the same drawable.
                GradientDrawable normalDrawable = (GradientDrawable) container.getBackground().mutate();
                normalDrawable.setColor(bgColor);
                container.setBackground(normalDrawable);
            }
        } catch (Throwable e) {
            // invalid color or unexpected background is ignored
        }
    }

    public void setIconColor (String color) {
        try {
            if (!TextUtils.isEmpty(color)) {
                updateImageViewTint(iconIv, Color.parseColor(color));
            }
        } catch (Throwable e) {
            // invalid color is ignored
        }
    }

    public void setTitle(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setTitleColor (String color) {
        try {
            if (titleTv != null) {
                // Unlike the other color setters there is no empty check here; a null or empty
                // color throws inside parseColor and is ignored.
                titleTv.setTextColor(Color.parseColor(color));
            }
        } catch (Throwable e) {
            // invalid color is ignored
        }
    }

    public void setVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setWVCallBackContext(WVCallBackContext cb) {
        this.wvCallBackContext = cb;
        // A null callback is still stored, but any earlier click listener stays in place.
        if (wvCallBackContext != null && container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wvCallBackContext != null) {
                        // Sends {"isFromClick": true}; successAndKeepAlive lets later clicks reuse
                        // the same callback.
                        wvCallBackContext.successAndKeepAlive(String.format("{%s}", RESULT_EVENT_CLICK));
                    }
                }
            });
        }
    }

    public void setWXCallback(JSCallback jsCallback) {
        // This replaces any WindVane listener on the container, so whichever setter ran last
        // decides which script receives clicks.
        if (jsCallback != null && container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsCallback.invokeAndKeepAlive(String.format("{%s}", RESULT_EVENT_CLICK));
                }
            });
        }
    }
}
