package core.seller.app.base.global.utils;

import com.global.seller.center.foundation.session.SessionHelper;

import java.util.Map;

/**
 * Request params of a call: the given ones with the session's user id and sid (see SessionHelper).
 */
public class ParamUtils {

    public static Map<String, String> fromMap(Map<String, String> params) {
        // All the work is done by SessionHelper.buildParams.
        return SessionHelper.buildParams(params);
    }
}
