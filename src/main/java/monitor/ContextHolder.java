package monitor;

import android.content.Context;

/**
 * The app context the beauty engine's helpers use, kept from the first engine created.
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            // Prefers the application context so no activity is held; a null ctx leaves the stored
            // one unchanged.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
