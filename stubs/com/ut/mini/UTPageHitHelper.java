// Stand-in for the maker's analytics SDK (outside code): the page names and URLs the default tracker was given.
package com.ut.mini;

public class UTPageHitHelper {

    private static final UTPageHitHelper sInstance = new UTPageHitHelper();

    public static UTPageHitHelper getInstance() {
        return sInstance;
    }

    public String getPageUrl(Object page) {
        return last("url " + page + " ");
    }

    public String getCurrentPageName() {
        String line = null;
        synchronized (UTAnalytics.getInstance().getDefaultTracker().pageEvents) {
            for (String event : UTAnalytics.getInstance().getDefaultTracker().pageEvents) {
                if (event.startsWith("name ") || event.startsWith("appear ")) {
                    line = event;
                }
            }
        }
        // The name is read back from the tracker's recorded lines, and the last "name" or "appear"
        // line of any page wins. Only its last word is kept: "name Home home" gives "home", and an
        // appear with no name gives the text "null".
        return line == null ? null : line.substring(line.lastIndexOf(' ') + 1);
    }

    private String last(String prefix) {
        String found = null;
        synchronized (UTAnalytics.getInstance().getDefaultTracker().pageEvents) {
            for (String event : UTAnalytics.getInstance().getDefaultTracker().pageEvents) {
                if (event.startsWith(prefix)) {
                    found = event.substring(prefix.length());
                }
            }
        }
        return found;
    }
}
