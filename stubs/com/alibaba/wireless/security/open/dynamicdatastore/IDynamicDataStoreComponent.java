// Stand-in for the maker's security SDK (outside code): the dynamic data store (byte arrays by key),
// kept Base64-encoded in SharedPreferences.
package com.alibaba.wireless.security.open.dynamicdatastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataStoreComponent {

    int putByteArray(String key, byte[] value) throws SecException;

    byte[] getByteArray(String key) throws SecException;

    class PreferencesStore implements IDynamicDataStoreComponent {

        private final SharedPreferences prefs;

        public PreferencesStore(Context context) {
            prefs = context.getSharedPreferences("security_guard_dynamic_data", Context.MODE_PRIVATE);
        }

        @Override
        public int putByteArray(String key, byte[] value) throws SecException {
            if (key == null || value == null) {
                throw new SecException("key or value is null");
            }
            return prefs.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).commit() ? 1 : 0;
        }

        @Override
        public byte[] getByteArray(String key) throws SecException {
            if (key == null) {
                throw new SecException("key is null");
            }
            String stored = prefs.getString(key, null);
            return stored == null ? null : Base64.decode(stored, Base64.NO_WRAP);
        }
    }
}
