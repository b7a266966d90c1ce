package lib.seller.common.base.track.ut.spm;

import com.seller.app.base.middleware.kit.utils.AppUtils;

/**
 * The app's spm prefix under the name SpmUtils (see AppUtils).
 */
public class SpmUtils extends AppUtils {
}
