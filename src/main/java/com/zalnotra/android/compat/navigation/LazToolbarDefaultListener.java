package com.zalnotra.android.compat.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.android.widgets.R;

/**
 * What the title bar does by default: back closes the screen; share tells the page's share handler (the local
 * broadcast "laz_menu_share_click_event" with the share link the page set).
 */
public class LazToolbarDefaultListener implements LazToolbar.OnLazToolbarAction {

    /**
     * Share handlers must register this exact action to hear the tap.
     */
    public static final String ACTION_SHARE_CLICK = "laz_menu_share_click_event";

    private final Context context;

    public LazToolbarDefaultListener(Context context) {
        this.context = context;
    }

    @Override
    public void onNavigationClick(View view) {
        // Only an Activity can go back; with any other context the tap does nothing.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != R.id.laz_ui_item_share) {
            // Returning false lets the toolbar fall through to the default item links.
            return false;
        }
        Intent share = new Intent(ACTION_SHARE_CLICK);
        // This is whatever link a page last set on Share, and it may be null.
        share.putExtra("link", LazToolbar.EDefaultMenu.Share.getLink());
        LocalBroadcastManager.getInstance(context).sendBroadcast(share);
        return true;
    }

    @Override
    public void onViewClick(View view) {
    }
}
