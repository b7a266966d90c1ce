package core.common.internal.res.data.helper;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/**
 * The mini-app runtime's texts: from the screen a page shows in, or from the app.
 */
public class ResourceHelper {
    public static String getString(int resId) {
        return RVProxy.get(RVEnvironmentService.class).getApplicationContext().getString(resId);
    }

    public static String getString(Page page, int resId) {
        // The page's activity is preferred so texts follow its configuration. Without a page, page
        // context or activity, the application context is used.
        Context context = page != null && page.getPageContext() != null ? page.getPageContext().getActivity() : null;
        return context != null ? context.getString(resId) : getString(resId);
    }
}
