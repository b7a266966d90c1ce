/*
 * Tags Weex component views for exposure tracking. For each created view, it asks the held
 * activity's UT exposure handler whether the view counts as an exposure view for the activity's
 * current page URL, and if so marks it with the Weex exposure tag; the create and pre-destroy
 * callbacks do nothing.
 */
package com.zalnotra.android.weex.listener;

import android.app.Activity;
import android.view.View;

import com.taobao.weex.ComponentObserver;
import com.taobao.weex.ui.component.WXComponent;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.ExposureViewHandle;
import com.ut.mini.internal.UTTeamWork;

public class LazadaComponentObserver implements ComponentObserver {

    private static final String TAG = "lzd.weex";

    private Activity mCurrentActivity;

    public LazadaComponentObserver(Activity activity){
        this.mCurrentActivity = activity;
    }

    @Override
    public final void onViewCreated(WXComponent wxComponent, View view) {
        // With a null activity, no tagging is attempted.
        if(mCurrentActivity != null){
            // Any Throwable from the tracking calls is swallowed, so a failure there never
            // interrupts view creation.
            try{
                ExposureViewHandle handler = UTTeamWork.getInstance().getExposureViewHandler(mCurrentActivity);
                if(handler != null){
                    if(handler.isExposureView(UTPageHitHelper.getInstance().getPageUrl(mCurrentActivity), view)){
                        UTTeamWork.getInstance().setExposureTagForWeex(view);
                    }
                }
            }catch (Throwable ignon){}
        }
    }

    @Override
    public final void onCreate(WXComponent wxComponent) {}
    @Override
    public final void onPreDestory(WXComponent wxComponent) {}
}
