// Stand-in for the maker's analytics SDK (outside code): records the hits sent and the page events and properties it is given.
package com.ut.mini;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {

    /** The hits sent, in order. */
    public final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** One line per page call: what it was and what it was given. */
    public final List<String> pageEvents = Collections.synchronizedList(new ArrayList<String>());
    /** Properties waiting for the next page. */
    public final Map<String, String> nextPageProperties = Collections.synchronizedMap(new HashMap<String, String>());

    private void page(String event, Object page, Object value) {
        pageEvents.add(event + " " + page + " " + value);
    }

    public void send(Map<String, String> hit) {
        // The hit is only kept in the list; the analytics SDK sends it to its server.
        sentHits.add(hit);
    }

    /**
     * These properties are stored but never attached to a later page by this stub.
     */
    public void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    public void updateNextPageUtparam(String utparam) {
        nextPageProperties.put("utparam-cnt", utparam);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        page("properties", page, properties);
    }

    public void updatePageStatus(Object page, UTPageStatus status) {
        page("status", page, status);
    }

    public void updatePageName(Object page, String name) {
        page("name", page, name);
    }

    public void updatePageUrl(Object page, Uri url) {
        page("url", page, url);
    }

    public void updatePageUtparam(Object page, String utparam) {
        page("utparam", page, utparam);
    }

    public void pageAppearDonotSkip(Object page) {
        page("appear", page, null);
    }

    public void pageAppearDonotSkip(Object page, String name) {
        page("appear", page, name);
    }

    public void pageDisAppear(Object page) {
        page("disappear", page, null);
    }

    public void skipPage(Object page) {
        page("skip", page, null);
    }

    public void skipPageBack(Object page) {
        page("skipBack", page, null);
    }

    public void setExposureTag(View view, String page, String control, Map<String, String> properties) {
        page("exposureTag", page + "/" + control, properties);
    }
}
