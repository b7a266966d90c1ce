package store;

import com.global.seller.center.middleware.core.event.LocalEventCenter;
import com.global.seller.center.middleware.core.event.LocalMessage;

/**
 * Hands a value of a numbered kind to the pages waiting for it: put(type, value) posts it as a
 * LocalMessage on the app's event center (e.g. 22, the order search fields, which the order list
 * reads in onEvent).
 */
public class LocalMessagePoster {

    private static final LocalMessagePoster sInstance = new LocalMessagePoster();

    public static LocalMessagePoster getInstance() {
        return sInstance;
    }

    public void put(int type, String value) {
        // Nothing is kept here: every call posts a new message, even one repeating the same type
        // and value.
        LocalEventCenter.getInstance().post(new LocalMessage(type, value));
    }
}
