package shared.seller.base.core.util.system.pkg;

import android.content.Context;
import android.content.Intent;

/**
 * Package queries.
 */
public class PackageUtils {

    /** Whether some installed app takes the intent. */
    public static boolean canResolveActivity(Context context, Intent intent, int flags) {
        // Null means no activity matches; starting the intent would then throw
        // ActivityNotFoundException.
        return context.getPackageManager().resolveActivity(intent, flags) != null;
    }
}
