package com.zalnotra.android.videoproduction.base;

import androidx.appcompat.app.AppCompatActivity;

import com.ut.mini.UTAnalytics;

import java.util.Collections;

/**
 * Base of the video-production screens: each names its page for tracking (page name and spm b), and its page
 * appears and disappears with the screen.
 */
public abstract class BaseVPActivity extends AppCompatActivity {

    public abstract String getPageName();

    public abstract String getPageSpmB();

    @Override
    protected void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this, getPageName());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this,
                Collections.singletonMap("spm-cnt", "a211g0." + getPageSpmB()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }
}
