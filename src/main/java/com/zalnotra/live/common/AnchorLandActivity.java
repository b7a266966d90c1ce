/*
 * Starts the live runtime and shows the anchor's manager fragment once in the shared host
 * container; after recreation the restored fragment is kept. The two statics are shortcuts to the
 * live room's navigation and to the stats screen's intent.
 */
package com.zalnotra.live.common;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnotra.live.R;
import com.zalnotra.live.runtime.LiveRuntimeStarter;
import com.zalnotra.live.anchor.AnchorLiveActivity;
import com.zalnotra.live.anchor.AnchorLiveInfoActivity;
import com.zalnotra.live.anchor.fragment.AnchorMgrFragment;
import com.zalnotra.live.anchor.model.LiveItem;

/**
 * The anchor's landing screen: the list of their lives, opened by
 * http://native.m.zalnotra.com/live/anchor_mgr. Its statics open a live's room or stats.
 */
public class AnchorLandActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveRuntimeStarter.start(getApplication());
        setContentView(R.layout.live_host_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.live_host_container, AnchorMgrFragment.newInstance()).commitNow();
        }
    }

    public static void naviAnchorLiveActivity(Context context, LiveItem item, boolean needApprove) {
        AnchorLiveActivity.navigation(context, item, needApprove);
    }

    /**
     * Uses the newIntent overload without an end time, so KEY_LIVE_ENDTIME becomes the item's own
     * getEndTime, which must be non-null here.
     */
    public static void naviAnchorLiveInfoActivity(Context context, LiveItem item, int from) {
        context.startActivity(AnchorLiveInfoActivity.newIntent(context, item, from));
    }
}
