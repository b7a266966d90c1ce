package core.seller.app.base.infra.ui.util;

import com.global.seller.center.middleware.log.LZDLogBase;

/**
 * The app's log writer under the name UiLog (see LZDLogBase).
 */
public class UiLog extends LZDLogBase {
}
