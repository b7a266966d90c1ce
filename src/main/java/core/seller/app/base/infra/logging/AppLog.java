package core.seller.app.base.infra.logging;

import com.global.seller.center.middleware.log.LZDLogBase;

/**
 * The app's log writer under the name AppLog (see LZDLogBase).
 */
public class AppLog extends LZDLogBase {
}
