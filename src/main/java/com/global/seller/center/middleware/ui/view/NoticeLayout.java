/*
 * Keeps the notice's link next to its text so a click listener on the whole banner can read it
 * back through getUrl. setData sets the message and shows the arrow only for a non-empty link.
 */
package com.global.seller.center.middleware.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.seller.app.base.middleware.res.R;

/**
 * One-line notice banner; the arrow shows only when the notice links somewhere.
 */
public class NoticeLayout extends FrameLayout {

    public final TextView messageView;
    public final TextView arrowView;
    public String url;

    public NoticeLayout(Context context) {
        this(context, null);
    }

    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_notice_layout, this, true);
        messageView = (TextView) findViewById(R.id.notice_message);
        arrowView = (TextView) findViewById(R.id.notice_arrow);
    }

    public void setData(String message, String url) {
        this.url = url;
        messageView.setText(message);
        // TextUtils.isEmpty treats null and "" alike, so either hides the arrow.
        arrowView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
    }

    public String getUrl() {
        return url;
    }

    /**
     * The listener goes on the whole banner, so a tap anywhere calls it, even when the notice has
     * no link.
     */
    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
