package apputil;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;

/**
 * Helpers on a running mini app.
 */
public class AppUtils {
    /** The app's info as the engine loaded it; null before it is loaded. */
    public static AppModel getAppInfo(App app) {
        return app == null ? null : app.getData(AppModel.class);
    }
}
