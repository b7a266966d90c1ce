// Stand-in for the maker's member/account-binding SDK (outside code; a sign-in service is not rebuilt): no account service
// answers here, so its start fails and it offers no services.
package com.ali.user.open.core;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;

public class AliMemberSDK {
    public static final int INIT_FAILED = 10003;

    public static void init(Context context, String site, InitResultCallback callback) {
        if (callback != null) {
            callback.onFailure(INIT_FAILED, "no account service on this device");
        }
    }

    public static <T> T getService(Class<T> type) {
        return null;
    }
}
