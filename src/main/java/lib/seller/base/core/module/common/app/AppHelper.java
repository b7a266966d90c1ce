package lib.seller.base.core.module.common.app;

import com.seller.app.base.middleware.kit.utils.AppUtils;

/**
 * The application context and the main thread under the name AppHelper (see AppUtils).
 */
public class AppHelper extends AppUtils {
}
