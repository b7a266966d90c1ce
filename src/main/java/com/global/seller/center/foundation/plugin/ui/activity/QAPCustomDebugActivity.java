/*
 * A QAPDebugActivity subclass whose start helper launches it from the given activity, passing the
 * url and spaceId arguments as the "url" and "spaceId" intent extras.
 */
package com.global.seller.center.foundation.plugin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.taobao.qianniu.qap.debug.QAPDebugActivity;

public class QAPCustomDebugActivity extends QAPDebugActivity {

    public static void start(Activity activity, String spaceId, String url) {

        Intent intent = new Intent(activity, QAPCustomDebugActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("spaceId", spaceId);
        activity.startActivity(intent);
    }
}
