package app.core.common.mtop.header;

import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers a mini app's gateway calls carry: the app's id and key (its stored access token is kept under the key +
 * "token"), and its open-API access token.
 */
public class MtopHeaderKeys {
    public static final String MINI_APP_ID = "x-miniapp-id";
    public static final String APP_KEY = "x-mini-appkey";
    /** The header whose value, with "token" after it, names the app's stored access token. */
    public static final String TOKEN_KEY_PREFIX = APP_KEY;
    public static final String ACCESS_TOKEN = "x-access-token";

    /** The app's headers; empty when the app has no info. */
    public static Map<String, String> buildHeaders(AppModel appModel, ApiContext apiContext) {
        // A new map on each call, so callers may add their own headers to it.
        Map<String, String> headers = new HashMap<>();
        AppInfoModel info = appModel == null ? null : appModel.getAppInfoModel();
        // Without app info neither header is set, and the map stays empty.
        if (info != null) {
            // The model's own app id wins; the info's id is used only when that is null.
            headers.put(MINI_APP_ID, appModel.getAppId() != null ? appModel.getAppId() : info.getAppId());
            // The app key may be null; HashMap keeps a null value.
            headers.put(APP_KEY, info.getAppKey());
        }
        return headers;
    }
}
