package appinfo;

import android.app.Application;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The application context and app info under the name GlobalAppInfo (see AppContextHolder); its
 * context is the application itself.
 */
public class GlobalAppInfo extends AppContextHolder {

    public static Application getContext() {
        return sApplication;
    }
}
