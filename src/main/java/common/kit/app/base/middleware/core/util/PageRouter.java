package common.kit.app.base.middleware.core.util;

import android.content.Context;

import com.global.seller.center.globalui.nav.router.Navigator;

/**
 * Opens the page of a route path ("plugin") or url.
 */
public class PageRouter {

    public static boolean open(Context context, String path) {
        // Returns Navigator's answer on whether a page for the path was opened.
        return Navigator.navigate(context, path, 0);
    }
}
