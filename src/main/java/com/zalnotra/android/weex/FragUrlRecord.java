/*
 * A named list of URLs kept in the order they were added. It is never empty after construction,
 * and getTopUrl returns the newest URL, or an empty string if the list has been emptied from
 * outside.
 */
package com.zalnotra.android.weex;

import java.util.ArrayList;
import java.util.List;

public class FragUrlRecord {
    public String recordName;
    public List<String> lstUrls;

    public FragUrlRecord(String recordName, String url) {
        lstUrls = new ArrayList<>();
        this.recordName = recordName;
        lstUrls.add(url);
    }

    public void addUrl(String url) {
        lstUrls.add(url);
    }


    public boolean containUrl(String url) {
        return lstUrls.contains(url);
    }

    public String getTopUrl() {
        if (lstUrls.size() > 0) {
            return lstUrls.get(lstUrls.size() - 1);
        } else {
            return "";
        }
    }
}
