package shared.kit.app.base.event.bus;

import com.global.seller.center.middleware.core.event.LocalEventCenter;

/**
 * Page events under the name PageEventBus: sendEvent(pageId, value) posts them on the app's local
 * event center.
 */
public class PageEventBus {

    private static final PageEventBus sInstance = new PageEventBus();

    public static PageEventBus getInstance() {
        return sInstance;
    }

    /**
     * Forwards pageId and value unchanged to LocalEventCenter.sendMessage; this class keeps no
     * listeners.
     */
    public void sendEvent(int pageId, String value) {
        LocalEventCenter.getInstance().sendMessage(pageId, value);
    }
}
