/*
 * Shows a bar with back and forward buttons that drive a QAPUCWebView supplied through setWebView.
 * Clicks on the left and right views call goBack and goForward, and each is skipped when no web
 * view is set or it has been destroyed. While the bar is attached to a window on API levels above
 * 21, a timer checks once a second whether the web view can go back or forward and enables or
 * disables the buttons to match.
 */
package com.global.seller.center.foundation.plugin.we;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import generated.res.app.base.foundation.plugin.R;

import com.taobao.qianniu.qap.container.h5.QAPUCWebView;

public class BottomNavBar extends FrameLayout implements View.OnClickListener {

    public View bottom_nav_bar;
    public View iv_left;
    public View iv_right;
    public QAPUCWebView qapucWebView;
    /**
     * A duration of Long.MAX_VALUE ms never runs out in practice, so this acts as a one-second
     * poll until cancelled, which is why onFinish does nothing.
     */
    public CountDownTimer cdtUpdateState = new CountDownTimer(Long.MAX_VALUE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateState();
        }

        @Override
        public void onFinish() {

        }
    };

    public BottomNavBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BottomNavBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomNavBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates straight into this FrameLayout, so the findViewById lookups below must run
        // after it.
        LayoutInflater.from(context).inflate(R.layout.qap_actionbar_bottom_navigation, this, true);
        bottom_nav_bar = findViewById(R.id.bottom_nav_bar);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    private boolean isWebviewAvalible() {
        // Gate for every web view call: a null or destroyed view leaves both buttons disabled and
        // makes clicks no-ops.
        return qapucWebView != null && !qapucWebView.isDestroied();
    }

    public BottomNavBar setWebView(QAPUCWebView qapucWebView) {
        this.qapucWebView = qapucWebView;
        // Returns this so setup calls can be chained.
        return this;
    }

    private void updateState() {
        if (iv_left != null && iv_right != null) {
            iv_left.setEnabled(canGoBack());
            iv_right.setEnabled(canGoForward());
        }
    }

    public boolean canGoBack() {
        return isWebviewAvalible() && qapucWebView.canGoBack();
    }

    public void goBack() {
        if (isWebviewAvalible()) {
            qapucWebView.goBack();
        }
    }

    private boolean canGoForward() {
        return isWebviewAvalible() && qapucWebView.canGoForward();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On API 21 and below no polling happens, so the buttons keep their layout state.
        // Cancelling first clears pending ticks, so re-attaching does not run two tick chains on
        // the one reused timer.
        if (Build.VERSION.SDK_INT > 21) {
            cdtUpdateState.cancel();
            cdtUpdateState.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (Build.VERSION.SDK_INT > 21) {
            // Stops the poll so ticks no longer update a detached bar.
            cdtUpdateState.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v == iv_left) {
            goBack();
        } else if (v == iv_right){
            if(isWebviewAvalible()){
                qapucWebView.goForward();
            }
        }
    }
}
