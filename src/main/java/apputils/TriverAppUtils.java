package apputils;

import com.alibaba.ariver.app.api.App;

/**
 * Whether a mini app's page can still show its template snapshot: only while the app runs.
 */
public class TriverAppUtils {
    public static boolean canRenderTemplateSnapshot(App app) {
        return app != null && !app.isExited();
    }
}
