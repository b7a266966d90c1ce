package host;

import android.content.Context;

/**
 * Something that runs in an Android context.
 */
public interface ContextHost {
    Context getContext();
}
