/*
 * Inflates a view holding two images into this frame and forwards taps on them: the Facebook image
 * calls onFacebookLogin and the Google image calls onGoogleLogin on the callback given to
 * setSocilaCallback.
 */
package com.global.seller.center.foundation.login.newuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.global.seller.center.foundation.login.R;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class LazSocialView extends FrameLayout {
    public LazSocialView(Context context) {
        this(context, null);
    }

    public LazSocialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The click listeners read this field at tap time, so a callback set after construction is
     * still used. It has to be set before the first tap, because the listeners call it without
     * checking for null.
     */
    public OnSocilaCallback onSocilaCallback;

    public LazSocialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.laz_login_widget_social_view, this);
        TUrlImageView facebookView = findViewById(R.id.iv_facebook);
        TUrlImageView googleView = findViewById(R.id.iv_google);
        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSocilaCallback.onFacebookLogin();
            }
        });
        googleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSocilaCallback.onGoogleLogin();
            }
        });
    }

    public void setSocilaCallback(OnSocilaCallback callback) {
        this.onSocilaCallback = callback;
    }

    public interface OnSocilaCallback {
        void onFacebookLogin();

        void onGoogleLogin();
    }
}
