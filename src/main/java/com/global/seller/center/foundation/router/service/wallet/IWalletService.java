package com.global.seller.center.foundation.router.service.wallet;

import android.content.Context;
import android.view.View;

import com.global.seller.center.middleware.ui.setting.SettingsMenu;

/**
 * The wallet module as other pages see it: its settings entry and the entry data refresh.
 */
public interface IWalletService {
    /**
     * Builds the wallet item for the settings list listCode, at the given position in it.
     */
    SettingsMenu getWalletSettingsMenu(Context context, View root, int listCode, int position);

    void refreshWalletEntryData();
}
