package app.platform.common.core.middleware.log;

import com.global.seller.center.middleware.log.Logger;

/**
 * Module logging under this name (see Logger).
 */
public class ModuleLog extends Logger {
}
