/*
 * Fetches the current popup through NetUtils and, on success, shows it in a Dialog at most once
 * per popup id. Shown ids are remembered in a private SharedPreferences file. showDialog builds
 * the dialog from the popup's title, picture and link, and it can also be called on its own. A
 * failed fetch shows nothing.
 */
package com.global.seller.center.home.businessPopup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.seller.center.home.utils.NetUtils;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.taobao.phenix.intf.Phenix;

import common.kit.android.app.home.popup.PopUpData;
import com.framework.service.core.manager.ServiceManager;

/**
 * The business popup of the home page: asks the server for the current popup and shows it once
 * per popup id. Tapping the picture opens its link.
 */
public class BusinessPopupManager {

    /**
     * Name of the preferences file whose boolean keys are the ids of popups already shown.
     */
    public static final String PREFS = "home_business_popup";

    public static void show(final Activity activity, View rootView) {
        NetUtils.fetchPopUp(new NetUtils.PopUpListener() {
            @Override
            public void success(PopUpData entity) {
                // The answer may arrive after the page is gone, so a finishing activity or a root
                // view with no window token skips the popup.
                if (activity.isFinishing() || rootView == null || rootView.getWindowToken() == null) {
                    return;
                }
                SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                // A popup with no id cannot be remembered, so it is not shown. An id already
                // stored as true was shown before.
                if (TextUtils.isEmpty(entity.id) || prefs.getBoolean(entity.id, false)) {
                    return;
                }
                // The id is stored before the dialog opens, so the popup counts as shown even if
                // the user closes it without tapping.
                prefs.edit().putBoolean(entity.id, true).apply();
                showDialog(activity, entity);
            }

            @Override
            public void failed() {
            }
        });
    }

    public static Dialog showDialog(final Activity activity, final PopUpData entity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.home_business_popup);
        TextView title = dialog.findViewById(R.id.tv_popup_title);
        title.setText(entity.title);
        ImageView image = dialog.findViewById(R.id.iv_popup_image);
        // Without an image url, nothing is loaded into the picture view.
        if (!TextUtils.isEmpty(entity.imageUrl)) {
            Phenix.instance().load(entity.imageUrl).into(image);
        }
        // Dismisses first, then opens the link if there is one; tapping a popup with no link only
        // closes it.
        image.setOnClickListener(v -> {
            dialog.dismiss();
            if (!TextUtils.isEmpty(entity.url)) {
                ServiceManager.getInstance().getService(INavigatorService.class).navigate(activity, entity.url);
            }
        });
        dialog.findViewById(R.id.iv_popup_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }
}
