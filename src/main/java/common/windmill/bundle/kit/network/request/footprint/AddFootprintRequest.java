package common.windmill.bundle.kit.network.request.footprint;

import commons.windmill.base.runtime.network.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The mini app a footprint (the user's visit, for their recently used apps) is left for.
 */
public class AddFootprintRequest extends RequestParams {
    public final String appId;

    public AddFootprintRequest(String appId) {
        this.appId = appId;
    }

    @Override
    public Map<String, Object> toMap() {
        // A new map on each call; a null appId is kept as a null value under "appId".
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        return map;
    }
}
