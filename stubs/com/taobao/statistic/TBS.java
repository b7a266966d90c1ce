// Stand-in for the maker's older analytics SDK (outside code): a control click is sent as a control hit through the
// analytics tracker's stand-in.
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class TBS {
    public static class Adv {
        public static void ctrlClicked(CT type, String controlName, String... args) {
            UTHitBuilders.UTControlHitBuilder hit = new UTHitBuilders.UTControlHitBuilder(type + "-" + controlName);
            for (int i = 0; i < args.length; i++) {
                hit.setProperty("arg" + i, args[i]);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(hit.build());
        }

        /** A control click on the named page. */
        public static void ctrlClickedOnPage(String pageName, CT type, String controlName, String... args) {
            UTHitBuilders.UTControlHitBuilder hit = new UTHitBuilders.UTControlHitBuilder(pageName, type + "-" + controlName);
            for (int i = 0; i < args.length; i++) {
                hit.setProperty("arg" + i, args[i]);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(hit.build());
        }
    }
}
