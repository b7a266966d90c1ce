// Stand-in for the maker's analytics SDK (outside code): tells whether a view was tagged for exposure tracking.
package com.ut.mini.internal;

import android.view.View;

public class ExposureViewHandle {

    public boolean isExposureView(String pageUrl, View view) {
        return view != null && UTTeamWork.getInstance().isTagged(view);
    }
}
