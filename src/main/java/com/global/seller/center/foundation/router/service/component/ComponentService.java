package com.global.seller.center.foundation.router.service.component;

import android.content.Context;

import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.ui.setting.AsyncSettingMenuCallback;
import com.global.seller.center.middleware.ui.setting.SettingsMenu;
import com.sc.lazada.R;
import com.sc.lazada.me.ui.CountrySelectDialog;

import app.seller.center.base.middleware.setting.menu.SettingMenuManager;

/**
 * The business components of this build: the Lazada seller app ("lazada"; the AE build answers
 * "ae"), whose photo picker offers the camera and which adds the Me page's setting items.
 */
public class ComponentService implements IComponentService {

    /**
     * The business code getBizCode reports for this build.
     */
    public static final String BIZ_CODE = "lazada";

    @Override
    public String getBizCode() {
        return BIZ_CODE;
    }

    @Override
    public boolean needCamera() {
        return true;
    }

    /** The account list (1) opens account management and the country picker; the other list (2) opens feedback. */
    @Override
    public void registerSettingItem(final Context context, int type, AsyncSettingMenuCallback callback) {
        SettingMenuManager menus = SettingMenuManager.getInstance();
        // Items 1 and 2 below go to list 1, and the feedback item goes to list 2.
        menus.addMenu(1, new SettingsMenu(context.getString(R.string.me_setting_manage_accounts),
                () -> Dragon.navigation(context, EnvConfig.getUrlPrefix() + "/home/manage_accounts").start()));
        menus.addMenu(1, new SettingsMenu(context.getString(R.string.me_setting_country), () -> new CountrySelectDialog(context).show()));
        menus.addMenu(2, new SettingsMenu(context.getString(R.string.me_setting_feedback),
                () -> Dragon.navigation(context, EnvConfig.getUrlPrefix() + "/feedback").start()));
    }
}
