package shared.seller.base.core.session.cookie;

import common.merchant.app.base.foundation.session.AccountSession;

/**
 * The signed-in session's cookies under the name CookieHelper (see AccountSession).
 */
public class CookieHelper extends AccountSession {
}
