/*
 * Reads and writes the seller's translation settings. The permission goes from the chat API
 * straight to the caller. The switch is sent to the API and copied into the private "im_settings"
 * preferences and onto the switch view only after the save succeeds. The red dot flag and the
 * stored switch are read from the device only.
 */
package com.global.seller.center.business.message.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.global.seller.center.foundation.router.service.im.IMessageService;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.router.api.IServiceResultListener;
import com.zalnotra.msg.ui.view.common.SingleLineItem;

import common.kit.android.app.middleware.core.utils.SwitchUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat settings of the signed-in seller: translation permission and switch from the chat
 * API (the switch kept on the device too), the red dot flag on the device; translation is open
 * when the remote switch "im_enable_translation" is on.
 */
public class MessageService implements IMessageService {

    public static final String API_TRANSLATION_PERMISSION = "mtop.global.im.app.translation.permission.get";
    public static final String API_TRANSLATION_SWITCH = "mtop.global.im.app.translation.switch.save";
    private static final String KEY_SWITCH = "translation_switch";
    private static final String KEY_RED_POINT = "translation_red_point_shown";

    /**
     * The preferences are opened from the app context on each call, so no method needs a Context
     * from its caller.
     */
    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("im_settings", Context.MODE_PRIVATE);
    }

    @Override
    public void checnTranslationPermission(final IServiceResultListener<Boolean> listener) {
        NetUtil.request(API_TRANSLATION_PERMISSION, new HashMap<String, String>(), new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                // A missing "model" reads as false, which tells the caller that translation is not
                // permitted.
                listener.onSuccess(data.optBoolean("model"));
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
                // Only the error code and message reach the caller; data is dropped.
                listener.onError(retCode, retMsg);
            }
        });
    }

    @Override
    public boolean isOpenTranslation() {
        return SwitchUtils.isEnabled("im_enable_translation");
    }

    @Override
    public boolean translationSettingRedPointShow() {
        // Only a stored "1" counts as shown. Nothing stored, an empty string or another value such
        // as "0" means not shown.
        return "1".equals(prefs().getString(KEY_RED_POINT, ""));
    }

    @Override
    public void setTranslationSettingRedPointShow(String shown) {
        prefs().edit().putString(KEY_RED_POINT, shown).apply();
    }

    @Override
    public boolean getTranslationSwitchStatus() {
        // This reads false until a save has succeeded at least once on this device.
        return prefs().getBoolean(KEY_SWITCH, false);
    }

    @Override
    public void saveTranslationSwitch(Context context, final String status, final View switchView) {
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        NetUtil.request(API_TRANSLATION_SWITCH, params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject data) {
                // A status of "1" means on and any other value means off. Because this runs only
                // after the server accepted the change, a failed save leaves both the preference
                // and the switch as they were.
                boolean on = "1".equals(status);
                prefs().edit().putBoolean(KEY_SWITCH, on).apply();
                // Any other kind of view, or a null one, gets no visual update; the preference is
                // still written.
                if (switchView instanceof SingleLineItem) {
                    ((SingleLineItem) switchView).setCheck(on);
                }
            }

            // A failed save changes nothing on the device, and the caller is not told about it.
            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject data) {
            }
        });
    }
}
