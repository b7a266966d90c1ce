package utils;

import android.os.Bundle;

import java.util.UUID;

/**
 * The id of one visit: the start's "visitUniqueId", made and kept in its params on first use.
 */
public class VisitorIdUtils {
    public static String getVisitorId(Bundle startParams) {
        String id = startParams.getString("visitUniqueId");
        // Stored back in the bundle, so later calls with the same params return the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            startParams.putString("visitUniqueId", id);
        }
        return id;
    }
}
