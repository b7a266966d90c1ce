package common.network.util;

import com.global.seller.center.foundation.session.SessionHelper;

/**
 * Request params with the session's user id and sid added, under the name RequestParamsUtil (see
 * SessionHelper.buildParams).
 */
public class RequestParamsUtil extends SessionHelper {
}
