// Stand-in for the maker's security SDK (outside code): hands out the dynamic data store, which here
// keeps its values in the app's SharedPreferences.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;

public class SecurityGuardManager {

    private static SecurityGuardManager sInstance;

    private final IDynamicDataStoreComponent dataStore;

    private SecurityGuardManager(Context context) {
        dataStore = new IDynamicDataStoreComponent.PreferencesStore(context.getApplicationContext());
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("no context");
        }
        if (sInstance == null) {
            sInstance = new SecurityGuardManager(context);
        }
        return sInstance;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dataStore;
    }
}
