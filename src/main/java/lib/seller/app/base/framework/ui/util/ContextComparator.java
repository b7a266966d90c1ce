/*
 * Unwraps each context to an Activity or its innermost base and compares the results by identity.
 */
package lib.seller.app.base.framework.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Compares contexts by the screen they belong to (wrappers are looked through).
 */
public class ContextComparator {
    public static boolean isSameContext(Context a, Context b) {
        return unwrap(a) == unwrap(b);
    }

    private static Context unwrap(Context context) {
        // Stops at an Activity, at a non-wrapper, or at a wrapper whose base is null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
