package setup;

import android.content.Context;


/**
 * Prepares the DX templates of the order list before its engine is made.
 */
public class DXTemplateSetup {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the first non-null context's application context; later calls change nothing.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
