// Stand-in for the messaging kit (outside code): its preferences file, in the host application.
package com.taobao.message.kit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.seller.center.middleware.core.app.AppContextHolder;

public class SharedPreferencesUtil {
    private static final String NAME = "message_kit_preferences";

    private static SharedPreferences preferences() {
        return AppContextHolder.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getIntSharedPreference(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void addIntSharedPreference(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
