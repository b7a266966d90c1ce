/*
 * Starts the live runtime and shows the check fragment in the shared host layout. newIntent packs
 * the push url and the anchor's user id as extras.
 */
package com.zalnotra.live.anchor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnotra.live.R;
import com.zalnotra.live.runtime.LiveRuntimeStarter;
import com.zalnotra.live.anchor.fragment.live.check.AnchorLiveCheckFragment;

/**
 * Hosts the network pre-check: a trial push to push_url as the anchor anchor_user_id.
 */
public class AnchorLiveCheckActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveRuntimeStarter.start(getApplication());
        setContentView(R.layout.live_host_activity);
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, and adding again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.live_host_container, new AnchorLiveCheckFragment()).commitNow();
        }
    }

    public static Intent newIntent(Context context, String pushUrl, long anchorUserId) {
        // The anchor id is stored as a long extra, so it must be read back with getLongExtra.
        return new Intent(context, AnchorLiveCheckActivity.class).putExtra("push_url", pushUrl).putExtra("anchor_user_id", anchorUserId);
    }
}
