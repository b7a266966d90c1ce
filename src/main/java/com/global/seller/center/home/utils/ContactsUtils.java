/*
 * Sends the contacts-check request and shows a dialog only when the answer carries a model whose
 * "complete" flag is false. The dialog uses the server's message, or a stock text when that
 * message is empty, and offers a button to fill the details in and one to postpone. The fill-in
 * button opens the model's url through the navigator service.
 */
package com.global.seller.center.home.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;

import org.json.JSONObject;

import com.framework.service.core.manager.ServiceManager;

/**
 * Checks that the seller's contact details are complete; when the server says they are not, the
 * seller is asked to fill them in on the page it names.
 */
public class ContactsUtils {

    public static final String API_CONTACTS_CHECK = "mtop.global.merchant.seller.contacts.check";

    public static void checkContacts(final Activity activity) {
        NetUtil.request(API_CONTACTS_CHECK, (String) null, false, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                JSONObject model = dataJson == null ? null : dataJson.optJSONObject("model");
                // A missing "complete" flag counts as complete, so no dialog is shown. A finishing
                // activity is skipped so that no dialog is built for a window that is going away.
                if (model == null || model.optBoolean("complete", true) || activity.isFinishing()) {
                    return;
                }
                final String url = model.optString("url");
                new AlertDialog.Builder(activity)
                        .setMessage(TextUtils.isEmpty(model.optString("message")) ? activity.getString(R.string.home_contacts_incomplete) : model.optString("message"))
                        .setPositiveButton(R.string.home_contacts_fill_in, (d, w) -> {
                            // With an empty url, the button only closes the dialog without
                            // navigating.
                            if (!TextUtils.isEmpty(url)) {
                                ServiceManager.getInstance().getService(INavigatorService.class).navigate(activity, url);
                            }
                        })
                        .setNegativeButton(R.string.home_notification_setting_later, null)
                        .show();
            }

            // Errors are dropped, and the seller is simply not prompted.
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
            }
        });
    }
}
