/*
 * Reads and writes the device's UUID as one string under key "uuid" in the preference file
 * "uuid_store", through PreferenceStore.
 */
package sdk.lib.app.base.framework.helper.storage;

/**
 * The device's stored UUID.
 */
public class UuidStore {

    public static final String FILE = "uuid_store";
    public static final String KEY = "uuid";

    public static String get() {
        return PreferenceStore.getValue(FILE, KEY);
    }

    public static void set(String uuid) {
        PreferenceStore.putValue(FILE, KEY, uuid);
    }
}
