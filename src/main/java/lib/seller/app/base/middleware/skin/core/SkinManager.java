package lib.seller.app.base.middleware.skin.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the views that follow the app skin. A view is painted with the current skin as soon as it
 * registers; the default skin is used until a festival skin is switched on.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private final Map<SkinCode, SkinChangeListener> listeners = new HashMap<>();

    /**
     * Decides which of the two callbacks a newly registered listener gets.
     */
    private boolean festival;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(SkinCode code, SkinChangeListener listener) {
        // A registration with an equal code replaces the earlier listener, which is not told.
        listeners.put(code, listener);
        // The listener runs at once, on the registering thread, while this manager's lock is held.
        if (festival) {
            listener.onFestivalSkin();
        } else {
            listener.onDefaultSkin();
        }
    }

    public synchronized void unregister(SkinCode code) {
        listeners.remove(code);
    }
}
