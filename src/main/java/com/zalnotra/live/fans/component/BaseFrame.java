/*
 * Base for live-room panels: it holds the context and landscape flag and gives empty lifecycle
 * hooks for subclasses to override.
 */
package com.zalnotra.live.fans.component;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

/**
 * 直播面板基类
 */
public abstract class BaseFrame {
    public Context mContext;
    //是否横屏
    public boolean mLandscape = false;

    public BaseFrame(Context context) {
        this(context, false);
    }

    public BaseFrame(Context context, boolean landscape) {
        mContext = context;
        mLandscape = landscape;
    }


    public void onCreate() {

    }

    /**
     * 创建ui明细
     *
     * @param viewStub
     */
    public abstract void onCreateView(ViewStub viewStub);

    /**
     * @param view 需要填充组件
     */
    public void onCreateView(View view) {
        // Only a ViewStub is passed on to the abstract inflater; any other view is ignored unless
        // a subclass overrides this method.
        if (view instanceof ViewStub) {
            onCreateView((ViewStub) view);
        }
    }


    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }


    public void onStop() {

    }
}
