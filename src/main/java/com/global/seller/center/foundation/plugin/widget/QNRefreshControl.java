/*
 * A Weex refresh component that can replace its header with a spinning-icon header and a result
 * text. Setting JDYHeaderStyle to endAnamtionStyle inflates that header and fills imageView and
 * resultTextView; any other value clears them. The pull, spin and hide handlers check imageView
 * before using the header. While pulling, the icon scales, fades and rotates with the pull
 * distance, and on refresh it spins. When display is set to hide, the result text shows for
 * RESULT_SHOW_TIME ms before the parent bounce view ends the refresh.
 */
package com.global.seller.center.foundation.plugin.widget;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lib.qap.core.base.QAPResources;
import common.kit.android.app.middleware.core.utils.DensityUtils;
import app.ui.kit.R;

import com.taobao.qui.cell.CeRippleTextView;
import com.taobao.qui.util.QuStringFormater;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXRefresh;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;
import com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView;
import com.taobao.weex.utils.WXUtils;

@Component(lazyload = false)
public class QNRefreshControl extends WXRefresh {

    public ImageView imageView = null;
    public CeRippleTextView resultTextView = null;
    public Animation refreshAnimation;
    /**
     * Milliseconds the result text stays visible before the parent is told the refresh finished.
     */
    public long RESULT_SHOW_TIME = 600;

    /**
     * Set by the text property; when non-empty it replaces the default last-refresh-time message.
     */
    public String showText = "";

    @Deprecated
    public QNRefreshControl(WXSDKInstance instance, WXVContainer wxVContainer, String type, boolean lazy, BasicComponentData basicComponentData) {
        this(instance, wxVContainer, lazy, basicComponentData);
    }

    public QNRefreshControl(WXSDKInstance instance, WXVContainer wxVContainer, boolean lazy, BasicComponentData basicComponentData){
        super(instance, wxVContainer, lazy ,basicComponentData);
    }

    /**
     * Builds the rotation once and reuses it on later refreshes: one full linear turn around the
     * icon's center every 1000 ms, repeating forever. Does nothing without the custom header.
     */
    public void LogindAnim() {
        if (imageView == null){
            return;
        }
        if (refreshAnimation == null) {
            refreshAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            refreshAnimation.setRepeatCount(Animation.INFINITE);
            refreshAnimation.setFillAfter(true);
            refreshAnimation.setDuration(1000);
        }
        imageView.startAnimation(refreshAnimation);
    }


    @Override
    public void onPullingDown(float dy, int range, float rangePercent) {
        super.onPullingDown(dy, range, rangePercent);
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        resultTextView.setVisibility(View.GONE);
        imageView.clearAnimation();
        // percent is 1 when range exceeds rangePercent, else their ratio; e.g. range 50 and
        // rangePercent 100 give 0.5, so alpha 127 and half scale.
        float percent = range > rangePercent ? 1 : (float) (range * 1.0 / rangePercent);
        imageView.setAlpha((int) (percent * 255));
        imageView.setScaleX(percent);
        imageView.setScaleY(percent);
        // range divided by the pixel size of 1 dp gives the pull in dp. Each dp turns the icon 1.5
        // degrees counter-clockwise, so a 40 dp pull gives -60 degrees.
        float modDp = range / DensityUtils.dp2px(getContext(), 1.0f);
        imageView.setRotation(modDp * -1.5f);
        getHostView().invalidate();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        LogindAnim();
    }

    /**
     * Swaps the icon for the rippling result text, then after RESULT_SHOW_TIME on the main looper
     * finishes the parent's pull refresh. It needs the custom header to exist and the parent's
     * host view to be a BaseBounceView.
     */
    public boolean performShowResult() {
        imageView.setVisibility(View.GONE);
        resultTextView.setVisibility(View.VISIBLE);
        resultTextView.startRipple();
        String leaveTimeString = QuStringFormater.b(System.currentTimeMillis());
        String successString = getContext().getResources().getString(QAPResources.string.qui_def_pull_to_refresh_time_str, leaveTimeString);
        // A null or empty showText falls back to the formatted time message.
        resultTextView.setText((showText != null&&showText.length() !=0 )? showText : successString);
        final BaseBounceView bounceView = (BaseBounceView) getParent().getHostView();
        Handler mainHandler = new Handler(this.getContext().getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bounceView.finishPullRefresh();
                bounceView.onRefreshingComplete();
            }
        }, RESULT_SHOW_TIME);
        return true;
    }

    /**
     * Only hide acts, and only while the swipe layout of a list or scroller parent is refreshing.
     * Without the custom header the refresh ends at once; with it the result text is shown first.
     */
    @Override
    @WXComponentProp(name = "display")
    public void setDisplay(String property) {
        if (TextUtils.isEmpty(property)) {
            return;
        }
        if (property.equals("hide")){
            if ((getParent() instanceof WXListComponent) || (getParent() instanceof WXScroller)) {
                if (((BaseBounceView) getParent().getHostView()).getSwipeLayout().isRefreshing()) {
                    if (imageView == null) {
                        ((BaseBounceView) getParent().getHostView()).finishPullRefresh();
                        ((BaseBounceView) getParent().getHostView()).onRefreshingComplete();
                    } else {
                        //loading强停
                        performShowResult();
                    }
                }
            }
        }
    }

    /**
     * endAnamtionStyle, matched ignoring case, replaces the host view's children with the inflated
     * header, top-aligned and filling the host, but only under a list or scroller parent. Any
     * other style drops the header references, so the custom pull, spin and hide handling is
     * skipped.
     */
    @WXComponentProp(name = "JDYHeaderStyle")
    public void setJDYHeaderStyle(String style) {
        if ("endAnamtionStyle".equalsIgnoreCase(style)) {
            if ((getParent() instanceof WXListComponent) || (getParent() instanceof WXScroller)) {
                getHostView().removeAllViews();
                FrameLayout.LayoutParams highLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                highLayoutParams.gravity = Gravity.TOP;
                ViewGroup mPullRefreshHeader = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.qui_refresh_header, null);
                if (mPullRefreshHeader instanceof LinearLayout) {
                    ((LinearLayout) mPullRefreshHeader).setGravity(Gravity.CENTER_VERTICAL);
                }
                imageView = (ImageView) mPullRefreshHeader.findViewById(R.id.image_refresh);
                resultTextView = (CeRippleTextView) mPullRefreshHeader.findViewById(R.id.ripple_text);
                //加载布局
                getHostView().addView(mPullRefreshHeader, highLayoutParams);
            }
        } else {
            imageView = null;
            resultTextView = null;
        }

    }

    /**
     * Handles JDYHeaderStyle here and returns true so the base class does not process it; a null
     * result from WXUtils.getString is ignored. Other keys go to the base class.
     */
    @Override
    public boolean setProperty(String key, Object param) {
        switch (key) {
            case "JDYHeaderStyle": {
                String styleValue = WXUtils.getString(param, null);
                if (styleValue != null) {
                    setJDYHeaderStyle(styleValue);
                }
                return true;
            }

            default:
                break;

        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "text")
    public void setText(String text) {
        showText = text;
    }
}
