/*
 * Hosts the create/edit fragment in the shared container and provides the intents that open it.
 * Every factory goes through one private builder that sets the action and the two capability
 * flags. The edit intent adds the live item, and one preview factory adds an appointment time.
 * Activity results are forwarded to whatever fragment currently sits in the container.
 */
package com.zalnotra.live.anchor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalnotra.live.R;
import com.zalnotra.live.runtime.LiveRuntimeStarter;
import com.zalnotra.live.anchor.fragment.CreateFragment;
import com.zalnotra.live.anchor.model.LiveItem;

/**
 * Hosts the create/edit screen of a live or a preview. The intent's action says which: create a
 * live, create a preview, or edit the item passed in.
 */
public class CreateActivity extends AppCompatActivity {
    /**
     * The factories set these as the intent's action. The intent also names this class directly,
     * so the action picks the screen's mode, not the target component.
     */
    public static final String ACTION_CREATE_LIVE = "com.zalnotra.live.create_live";
    public static final String ACTION_CREATE_FORESHOW = "com.zalnotra.live.create_foreshow";
    public static final String ACTION_EDIT = "com.zalnotra.live.edit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveRuntimeStarter.start(getApplication());
        setContentView(R.layout.live_host_activity);
        // Skipped on recreation, because the fragment manager restores the earlier fragment
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.live_host_container, new CreateFragment()).commitNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is looked up by container id on each result instead of being kept in a
        // field, so after recreation it is the restored instance.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.live_host_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static Intent newCreateLiveIntent(Context context, boolean canUsePCStream, boolean canUseLuckyPrice) {
        return intent(context, ACTION_CREATE_LIVE, canUsePCStream, canUseLuckyPrice);
    }

    public static Intent newCreateForeshowIntent(Context context, boolean canUsePCStream, boolean canUseLuckyPrice) {
        return intent(context, ACTION_CREATE_FORESHOW, canUsePCStream, canUseLuckyPrice);
    }

    public static Intent newCreateForeshowIntent(Context context, boolean canUsePCStream, boolean canUseLuckyPrice, String appointTime) {
        // The extra key keeps its mixed case; anything reading it must use exactly the same
        // spelling.
        return newCreateForeshowIntent(context, canUsePCStream, canUseLuckyPrice).putExtra("APPOINT_Time", appointTime);
    }

    public static Intent newEditLiveIntent(Context context, LiveItem item, boolean canUsePCStream, boolean canUseLuckyPrice) {
        // The edit item goes under ARG_KEY_LIVE_ITEM, a different key from the KEY_LIVE_ITEM that
        // the other live screens use.
        return intent(context, ACTION_EDIT, canUsePCStream, canUseLuckyPrice).putExtra("ARG_KEY_LIVE_ITEM", item);
    }

    private static Intent intent(Context context, String action, boolean canUsePCStream, boolean canUseLuckyPrice) {
        return new Intent(context, CreateActivity.class).setAction(action)
                .putExtra("CAN_USE_PC_STREAMING", canUsePCStream)
                .putExtra("CAN_USE_LUCKY_PRICE", canUseLuckyPrice);
    }
}
