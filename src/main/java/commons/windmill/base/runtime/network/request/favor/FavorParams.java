/*
 * Parameters naming one mini app, sent as the single "appId" entry of the request data. A null
 * appId is still put into the map.
 */
package commons.windmill.base.runtime.network.request.favor;

import commons.windmill.base.runtime.network.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The mini app a favourite (follow) request is about.
 */
public class FavorParams extends RequestParams {
    public final String appId;

    public FavorParams(String appId) {
        this.appId = appId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        return map;
    }
}
