// Stand-in for the maker's analytics SDK (outside code): a hit with page, event id, three args and properties.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> properties) {
        hit.put(UTHitBuilders.FIELD_PAGE, page);
        hit.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(eventId));
        hit.put(UTHitBuilders.FIELD_ARG1, arg1);
        hit.put(UTHitBuilders.FIELD_ARG2, arg2);
        hit.put(UTHitBuilders.FIELD_ARG3, arg3);
        setProperties(properties);
    }
}
