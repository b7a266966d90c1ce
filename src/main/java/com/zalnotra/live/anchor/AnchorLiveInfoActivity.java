package com.zalnotra.live.anchor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnotra.live.R;
import com.zalnotra.live.runtime.LiveRuntimeStarter;
import com.zalnotra.live.anchor.anchorfeature.base.view.fragment.AnchorLiveInfoFragment;
import com.zalnotra.live.anchor.model.LiveItem;

/**
 * Hosts a live's stats, or its ending page when it just ended; KEY_LIVE_ENDTIME (the live's end, or
 * the moment it just ended) ends its time range. KEY_FROM says who opened it: 1 the anchor's list, 2 the live room.
 */
public class AnchorLiveInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveRuntimeStarter.start(getApplication());
        setContentView(R.layout.live_host_activity);
        // Added only on first creation. After recreation the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.live_host_container, new AnchorLiveInfoFragment()).commitNow();
        }
    }

    public static Intent newIntent(Context context, LiveItem item, int from) {
        return new Intent(context, AnchorLiveInfoActivity.class).putExtra("KEY_LIVE_ITEM", item).putExtra("KEY_FROM", from)
                .putExtra("KEY_LIVE_ENDTIME", item.getEndTime().getTime());
    }

    public static Intent newIntent(Context context, LiveItem item, long endTime, int from) {
        // Extras are keyed, so this second put replaces the item's end time with endTime.
        return newIntent(context, item, from).putExtra("KEY_LIVE_ENDTIME", endTime);
    }
}
