/*
 * The tracking methods each forward their arguments to one of five private handlers: page appear,
 * page disappear, page naming, click and custom event. Every handler first sorts the arguments
 * through Args, then calls the default UT tracker. Event collects parameters and sends them
 * through the custom-event handler.
 */
package com.global.seller.center.middleware.track;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's user tracking over the UT tracker: page appear / disappear, clicks and custom events.
 * Every tracking name of the app (TrackUtils, TrackHelper, Tracker, TrackingUtils, TrackerUtils,
 * UTHelper, TrackingHelper) extends it. A call takes, in the order its callers use, the page
 * object (an Activity or Fragment), then names (page name, control or event name, spm) and a map
 * of properties.
 */
public class TrackUtil {

    /** The parts of one call: the page object, the names in order and the properties. */
    protected static class Args {
        Object page;
        final List<String> names = new ArrayList<>();
        final Map<String, String> properties = new HashMap<>();

        /**
         * Arguments are sorted by type, not position. Text goes to names in order, and each map is
         * merged into properties, with later keys overwriting earlier ones. The first other
         * non-null object that is not TrackOptions becomes the page; nulls and later objects are
         * ignored. E.g. (activity, "Home", {a=1}, "a.b.c") gives page activity, names [Home,
         * a.b.c] and properties {a=1}.
         */
        Args(Object[] args) {
            for (Object arg : args) {
                if (arg instanceof CharSequence) {
                    names.add(arg.toString());
                } else if (arg instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                        // Keys and values are turned to text; a null value stays null.
                        properties.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                    }
                } else if (arg != null && page == null && !(arg instanceof TrackOptions)) {
                    page = arg;
                }
            }
        }

        String name(int index) {
            // A missing name reads as null rather than failing.
            return index < names.size() ? names.get(index) : null;
        }
    }

    private static UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    private static void doAppear(Object... args) {
        Args a = new Args(args);
        // Without a page object nothing is tracked; the same holds for disappear and naming.
        if (a.page == null) {
            return;
        }
        tracker().pageAppearDonotSkip(a.page, a.name(0));
        if (a.name(1) != null) {
            // The second name is the spm and replaces any spm-cnt from the map. Properties go to
            // the tracker only when there is at least one.
            a.properties.put("spm-cnt", a.name(1));
        }
        if (!a.properties.isEmpty()) {
            tracker().updatePageProperties(a.page, a.properties);
        }
    }

    private static void doDisappear(Object... args) {
        Args a = new Args(args);
        if (a.page == null) {
            return;
        }
        if (a.name(0) != null) {
            // Here the first name is the spm, not the page name, and properties are set before
            // pageDisAppear is called.
            a.properties.put("spm-cnt", a.name(0));
        }
        if (!a.properties.isEmpty()) {
            tracker().updatePageProperties(a.page, a.properties);
        }
        tracker().pageDisAppear(a.page);
    }

    private static void doName(Object... args) {
        Args a = new Args(args);
        if (a.page != null) {
            // Without a name, the page's class simple name is used.
            tracker().updatePageName(a.page, a.name(0) != null ? a.name(0) : a.page.getClass().getSimpleName());
        }
    }

    private static void doClick(Object... args) {
        Args a = new Args(args);
        // One name is the control, with no page. Two or more names give page then control, and
        // later names are ignored; e.g. ("Home", "buy") clicks buy on Home. The page object plays
        // no part.
        String page = a.names.size() > 1 ? a.name(0) : null;
        String control = a.names.size() > 1 ? a.name(1) : a.name(0);
        tracker().send(new UTHitBuilders.UTControlHitBuilder(page, control).setProperties(a.properties).build());
    }

    private static void doCustom(Object... args) {
        Args a = new Args(args);
        String page = a.names.size() > 1 ? a.name(0) : null;
        String event = a.names.size() > 1 ? a.name(1) : a.name(0);
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event).setProperties(a.properties);
        // The event page is set only when two or more names were given.
        if (page != null) {
            builder.setEventPage(page);
        }
        tracker().send(builder.build());
    }

    /**
     * Each group of one-line methods below forwards everything unchanged to one handler; this
     * group goes to doAppear.
     */
    public static void pageAppear(Object... args) { doAppear(args); }
    public static void trackPageAppear(Object... args) { doAppear(args); }
    public static void onPageAppear(Object... args) { doAppear(args); }
    public static void trackPage(Object... args) { doAppear(args); }
    public static void trackPageView(Object... args) { doAppear(args); }
    public static void updatePage(Object... args) { doAppear(args); }
    public static void trackPageResume(Object... args) { doAppear(args); }
    public static void onPageResume(Object... args) { doAppear(args); }

    public static void pageDisappear(Object... args) { doDisappear(args); }
    public static void trackPageDisappear(Object... args) { doDisappear(args); }
    public static void onPageDisappear(Object... args) { doDisappear(args); }
    public static void pageDisappearWithArgs(Object... args) { doDisappear(args); }
    public static void trackPagePause(Object... args) { doDisappear(args); }
    public static void onPagePause(Object... args) { doDisappear(args); }

    public static void initPage(Object... args) { doName(args); }
    public static void initPageTracking(Object... args) { doName(args); }
    public static void registerPage(Object... args) { doName(args); }
    public static void onPageCreate(Object... args) { doName(args); }
    public static void trackPageCreate(Object... args) { doName(args); }
    public static void trackActivity(Object... args) { doName(args); }
    public static void updatePageName(Object... args) { doName(args); }

    public static void trackClick(Object... args) { doClick(args); }
    public static void click(Object... args) { doClick(args); }
    public static void sendClick(Object... args) { doClick(args); }
    public static void commitClick(Object... args) { doClick(args); }
    public static void clickEvent(Object... args) { doClick(args); }
    public static void trackSpm(Object... args) { doClick(args); }
    public static void trackSpmClick(Object... args) { doClick(args); }

    public static void trackEvent(Object... args) { doCustom(args); }
    public static void track(Object... args) { doCustom(args); }
    public static void commitEvent(Object... args) { doCustom(args); }
    public static void commitEventWithParams(Object... args) { doCustom(args); }
    public static void trackEventWithParams(Object... args) { doCustom(args); }
    public static void trackEventWithArgs(Object... args) { doCustom(args); }
    public static void trackCustom(Object... args) { doCustom(args); }
    public static void trackCustomEvent(Object... args) { doCustom(args); }
    public static void customEvent(Object... args) { doCustom(args); }
    public static void trackPageEvent(Object... args) { doCustom(args); }
    public static void trackExposure(Object... args) { doCustom(args); }

    /**
     * Device clock time in ms, not the server time from TimeUtils.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * A custom event built up with param(...) and sent with send().
     */
    public static Event event(String name) {
        return new Event(name);
    }

    public static class Event {
        private final String name;
        /**
         * Params stay after send, so the same Event can be sent again with the same values. A
         * repeated key keeps the last value.
         */
        private final Map<String, String> params = new HashMap<>();

        Event(String name) {
            this.name = name;
        }

        public Event param(String key, Object value) {
            params.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public void send() {
            // The name is the only text argument, so it becomes the event name with no event page.
            doCustom(name, params);
        }
    }
}
