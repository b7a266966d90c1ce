package pissarro.support.album.sdk;

import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Map;

/**
 * The picture picker's state for one pick: its configuration and the caller's callback, plus
 * where its page views and button taps are reported (the app's analytics tracker).
 */
public class AlbumSdk {
    private static final AlbumSdk sInstance = new AlbumSdk();

    private Config config = new Config.Builder().build();
    private Callback callback;
    private final Analytics analytics = new Analytics();
    private final Statistic statistic = new Statistic();

    public static AlbumSdk getInstance() {
        return sInstance;
    }

    public Config getConfig() {
        return config;
    }

    /** Starts a pick: its configuration and who hears its end. */
    public void start(Config config, Callback callback) {
        this.config = config != null ? config : new Config.Builder().build();
        this.callback = callback;
    }

    /** The caller of the current pick, once; null after it was told. */
    public Callback takeCallback() {
        Callback current = callback;
        callback = null;
        return current;
    }

    /** Editing is offered when some editing tool is on. */
    public boolean isEditAvailable() {
        return config.isEditEnabled();
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    private static UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    public static class Analytics {
        public void buttonClicked(String page, String button, String args) {
            UTHitBuilders.UTControlHitBuilder hit = new UTHitBuilders.UTControlHitBuilder(page, button);
            hit.setProperty("args", args);
            tracker().send(hit.build());
        }
    }

    public static class Statistic {
        public void pageAppear(Object page) {
            tracker().pageAppearDonotSkip(page);
        }

        public void pageDisAppear(Object page) {
            tracker().pageDisAppear(page);
        }

        public void updatePageName(Object page, String name) {
            tracker().updatePageName(page, name);
        }

        public void updatePageProperties(Object page, Map<String, String> properties) {
            tracker().updatePageProperties(page, properties);
        }

        public void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String args) {
            UTHitBuilders.UTCustomHitBuilder hit = new UTHitBuilders.UTCustomHitBuilder(arg1);
            hit.setEventPage(page);
            hit.setProperty("eventId", String.valueOf(eventId));
            hit.setProperty("args", args);
            tracker().send(hit.build());
        }
    }
}
