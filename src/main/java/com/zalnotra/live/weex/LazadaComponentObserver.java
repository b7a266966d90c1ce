/*
 * Tags Weex component views for UT exposure tracking. As each component view is created, the
 * activity's exposure handler checks it against the activity's current page URL, and a view that
 * counts as an exposure view is marked for Weex exposure. Any throw is logged and swallowed, so
 * tracking cannot break rendering.
 */
package com.zalnotra.live.weex;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.taobao.weex.ComponentObserver;
import com.taobao.weex.ui.component.WXComponent;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.ExposureViewHandle;
import com.ut.mini.internal.UTTeamWork;

public class LazadaComponentObserver implements ComponentObserver {
    public static final String TAG = "lzd.weex";
    public Activity         mCurrentActivity;

    public LazadaComponentObserver(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public final void onViewCreated(WXComponent wxComponent, View view) {
        // With no activity there is no page to check against, so nothing is tagged.
        if (mCurrentActivity != null) {
            try {
                ExposureViewHandle exposureViewHandler = UTTeamWork.getInstance().getExposureViewHandler(mCurrentActivity);

                boolean isExposure = exposureViewHandler != null && exposureViewHandler.isExposureView(
                        UTPageHitHelper.getInstance().getPageUrl(mCurrentActivity), view);
                if (isExposure) {
                    UTTeamWork.getInstance().setExposureTagForWeex(view);
                }
            } catch (Throwable e) {
                Log.e("lzd.weex", "onViewCreated", e);
            }
        }
    }

    @Override
    public final void onCreate(WXComponent wxComponent) {

    }

    @Override
    public final void onPreDestory(WXComponent wxComponent) {

    }
}
