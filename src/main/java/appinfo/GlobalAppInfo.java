package appinfo;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The application context and app info under the name GlobalAppInfo (see AppContextHolder).
 */
public class GlobalAppInfo extends AppContextHolder {
}
