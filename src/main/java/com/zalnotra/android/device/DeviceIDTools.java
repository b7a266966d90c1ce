package com.zalnotra.android.device;

/**
 * Device identifiers. The advertising id comes from the store's services, which this build has
 * not, so there is none.
 */
public final class DeviceIDTools {
    private DeviceIDTools() {
    }

    public static String getGoogleAdid() {
        // This always returns null, so callers must cope with having no id.
        return null;
    }
}
