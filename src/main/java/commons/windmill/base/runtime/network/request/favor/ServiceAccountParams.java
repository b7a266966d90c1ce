package commons.windmill.base.runtime.network.request.favor;

import commons.windmill.base.runtime.network.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The mini app whose service account (its notification sender) is asked for.
 */
public class ServiceAccountParams extends RequestParams {
    public final String appId;

    public ServiceAccountParams(String appId) {
        this.appId = appId;
    }

    @Override
    public Map<String, Object> toMap() {
        // Only "appId" is sent. A null appId is put in as a null value, which HashMap accepts.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        return map;
    }
}
