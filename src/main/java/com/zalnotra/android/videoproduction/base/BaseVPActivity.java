package com.zalnotra.android.videoproduction.base;

import android.content.Intent;
import android.os.Bundle;

import com.ut.mini.UTAnalytics;
import com.zalnotra.android.base.LazActivity;
import com.zalnotra.android.uikit.view.LazLoadingDialog;
import com.zalnotra.android.videoproduction.model.VideoParams;
import com.zalnotra.android.videoproduction.model.VideoParamsHelper;

import java.util.Collections;
import java.util.Map;

/**
 * Base of the video-production screens: each names its page for tracking (page name and spm b), and its page
 * appears and disappears with the screen. The video params the flow carries are read from the
 * intent (the extra a screen hands on, else the url's query) before the screen's own onCreate.
 */
public abstract class BaseVPActivity extends LazActivity {

    /**
     * Set in onCreate right after super.onCreate, so a subclass can read it once its own onCreate
     * has called super.
     */
    protected VideoParams videoParams;

    public abstract String getPageName();

    public abstract String getPageSpmB();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen opened through createIntentWithVideoParams carries the "videoParams" extra. Any
        // other intent has its params built from the intent itself.
        videoParams = getIntent().hasExtra("videoParams")
                ? VideoParamsHelper.parseFromIntent(getIntent())
                : VideoParamsHelper.createFromIntent(getIntent());
    }

    /**
     * Made on the first onShowLoading and kept for the screen's life, so repeated calls reuse one
     * dialog.
     */
    private LazLoadingDialog loadingDialog;

    /** True for a screen that lays itself under the system bars and takes their insets itself. */
    public boolean customizeAdjustEdgeToEdgeFeature() {
        return false;
    }

    /** Adds the given values (e.g. a deep link's parameters) to the page's tracking properties. */
    public void updatePageProperties(Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, properties);
    }

    /** Shows the spinner dialog over the screen while a request or a long step runs. */
    public void onShowLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LazLoadingDialog(this);
        }
        // The dialog is made even for a finishing screen but not shown, since that screen's window
        // may already be going away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when loading was never shown.
     */
    public void onDismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** An intent for the next screen of the flow, carrying this flow's video params. */
    public Intent createIntentWithVideoParams(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        VideoParamsHelper.setVideoParamsToIntent(intent, videoParams);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and is paired with pageDisAppear in onPause, so the page opens and
        // closes with each visit.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this, getPageName());
        // spm-cnt joins the fixed first part with the screen's b part. For example, a b of "post"
        // gives "a211g0.post".
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this,
                Collections.singletonMap("spm-cnt", "a211g0." + getPageSpmB()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }
}
