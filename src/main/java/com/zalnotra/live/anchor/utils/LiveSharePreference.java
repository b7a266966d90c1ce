package com.zalnotra.live.anchor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live screens' own preferences (tips already shown and the like).
 */
public final class LiveSharePreference {
    private static final String NAME = "lazada_live_preferences";

    private LiveSharePreference() {
    }

    public static SharedPreferences getPreferences(Context context) {
        // Uses the application context, so no activity that is passed in is held on to.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
