/*
 * Hosts one of two live-room controller fragments in a single container, and sends back presses
 * and activity results to whichever one is present. On a fresh start it builds the fragment
 * arguments from the intent and the passed LiveItem, then picks the controller. After recreation
 * it finds the surviving fragment by its tag and does not add a second one. The static navigation
 * method builds the intent that opens this screen.
 */
package com.zalnotra.live.anchor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnotra.live.R;
import com.zalnotra.live.runtime.LiveRuntimeStarter;
import com.zalnotra.live.anchor.anchorfeature.base.view.fragment.LiveControllerFragment;
import com.zalnotra.live.anchor.anchorfeature.weex.LazadaHostModuleProxy;
import com.zalnotra.live.anchor.model.LiveItem;

/**
 * Hosts the anchor's live room, opened by its url
 * (http://native.m.zalnotra.com/live/anchor?liveUuid=..&needApprove=..) with the live in
 * KEY_LIVE_ITEM. A live whose room is a web page (its extInfo's page config, or a weexUrl param)
 * gets the newer controller, which the page drives through getHostModuleProxy; any other live gets
 * the older, native controller (chat and join frames, basket, settings menu), which reads no page
 * config.
 */
public class AnchorLiveActivity extends AppCompatActivity {
    public static final String ACTION_NAVIGATION = "com.zalnotra.wireless.action.navigator.INTERNAL_NAVIGATION";
    public static final String CATEGORY_NAVIGATION = "com.zalnotra.wireless.category.navigator.INTERNAL_NAVIGATION";
    /**
     * Tag of the page-driven controller. The native controller is added under its own TAG, so
     * onCreate can tell which of the two the fragment manager restored.
     */
    static final String FRAGMENT_TAG = "NativeFragment";

    private LiveControllerFragment controllerFragment;
    private com.zalnotra.live.anchor.fragment.live.LiveControllerFragment nativeControllerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveRuntimeStarter.start(getApplication());
        setContentView(R.layout.live_host_activity);
        // Both lookups run on every create. After a configuration change or a process restore, the
        // fragment manager has already re-added the earlier controller, and adding another one
        // would stack two controllers in the container.
        controllerFragment = (LiveControllerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        nativeControllerFragment = (com.zalnotra.live.anchor.fragment.live.LiveControllerFragment) getSupportFragmentManager()
                .findFragmentByTag(com.zalnotra.live.anchor.fragment.live.LiveControllerFragment.TAG);
        if (controllerFragment == null && nativeControllerFragment == null) {
            Intent intent = getIntent();
            LiveItem item = intent.getParcelableExtra("KEY_LIVE_ITEM");
            Uri data = intent.getData();
            String liveUuid = data == null ? null : data.getQueryParameter("liveUuid");
            Bundle args = new Bundle();
            // The url's liveUuid parameter wins. When it is absent or empty and an item was
            // passed, the item's uuid is used instead. For example, liveUuid= (empty) with
            // item.uuid "abc" gives "abc", while liveUuid=xyz gives "xyz" whatever the item holds.
            args.putString("liveUuid", TextUtils.isEmpty(liveUuid) && item != null ? item.uuid : liveUuid);
            args.putString("biz_code", intent.getStringExtra("biz_code"));
            args.putParcelable("KEY_LIVE_ITEM", item);
            args.putString("fromUrl", intent.getDataString());
            // The page-driven controller is chosen when the url has a non-empty weexUrl parameter,
            // or when the item's extInfo carries a host page config. A null item, null extInfo or
            // null config falls through to the native controller.
            if (!TextUtils.isEmpty(data == null ? null : data.getQueryParameter("weexUrl"))
                    || item != null && item.extInfo != null && item.extInfo.hostWeexDynamicConfig != null) {
                controllerFragment = new LiveControllerFragment();
                controllerFragment.setArguments(args);
                // commitNow attaches the fragment synchronously, so the field and the fragment
                // manager agree before onCreate returns.
                getSupportFragmentManager().beginTransaction().add(R.id.live_host_container, controllerFragment, FRAGMENT_TAG).commitNow();
            } else {
                nativeControllerFragment = new com.zalnotra.live.anchor.fragment.live.LiveControllerFragment();
                nativeControllerFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.live_host_container, nativeControllerFragment,
                        com.zalnotra.live.anchor.fragment.live.LiveControllerFragment.TAG).commitNow();
            }
        }
    }

    /**
     * Each call makes a new proxy holding this activity.
     */
    public LazadaHostModuleProxy getHostModuleProxy() {
        return new LazadaHostModuleProxy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach only the native controller through this method; the page-driven controller
        // is not passed any from here.
        if (nativeControllerFragment != null) {
            nativeControllerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the page-driven controller exists, its onBackPressed alone decides, and true means
        // it consumed the press. Otherwise the native controller decides the same way. With
        // neither fragment present, the default back handling runs.
        if (controllerFragment != null ? !controllerFragment.onBackPressed()
                : nativeControllerFragment == null || !nativeControllerFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Opens the live room of item. */
    public static void navigation(Context context, LiveItem item, boolean needApprove) {
        // needApprove is written into the url as "true" or "false".
        Uri uri = Uri.parse("http://native.m.zalnotra.com/live/anchor").buildUpon()
                .appendQueryParameter("liveUuid", item.uuid)
                .appendQueryParameter("needApprove", String.valueOf(needApprove)).build();
        // setPackage limits resolution to this app's own components that match the internal
        // navigation action and category.
        Intent intent = new Intent(ACTION_NAVIGATION, uri).addCategory(CATEGORY_NAVIGATION)
                .setPackage(context.getPackageName()).putExtra("KEY_LIVE_ITEM", item);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
