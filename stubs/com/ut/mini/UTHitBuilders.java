// Stand-in for the maker's analytics SDK (outside code): builders of hit maps (page, event id, args and properties).
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static final String FIELD_PAGE = "_field_page";
    public static final String FIELD_EVENT_ID = "_field_event_id";
    public static final String FIELD_ARG1 = "_field_arg1";
    public static final String FIELD_ARG2 = "_field_arg2";
    public static final String FIELD_ARG3 = "_field_arg3";

    public static class UTHitBuilder {
        protected final Map<String, String> hit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            hit.put(key, value);
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                hit.putAll(properties);
            }
            return this;
        }

        public UTHitBuilder setEventPage(String page) {
            hit.put(FIELD_PAGE, page);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            hit.put(FIELD_EVENT_ID, "19999");
            hit.put(FIELD_ARG1, eventLabel);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            // The page is stored as null here, whereas the analytics SDK takes it from the current
            // page name.
            this(null, controlName);
        }

        public UTControlHitBuilder(String page, String controlName) {
            hit.put(FIELD_EVENT_ID, "2101");
            hit.put(FIELD_PAGE, page);
            hit.put(FIELD_ARG1, controlName);
        }
    }
}
