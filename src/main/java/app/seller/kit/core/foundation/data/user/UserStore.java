/*
 * One eagerly built instance writes the id through PreferenceStore to file "user_store" under key
 * "user_id"; nothing here reads it back.
 */
package app.seller.kit.core.foundation.data.user;

import sdk.lib.app.base.framework.helper.storage.PreferenceStore;

/**
 * Keeps the id of the user who logged in last.
 */
public class UserStore {

    public static final String FILE = "user_store";
    public static final String KEY_USER_ID = "user_id";

    private static final UserStore sInstance = new UserStore();

    public static UserStore getInstance() {
        return sInstance;
    }

    public void saveUserId(String userId) {
        PreferenceStore.putValue(FILE, KEY_USER_ID, userId);
    }
}
