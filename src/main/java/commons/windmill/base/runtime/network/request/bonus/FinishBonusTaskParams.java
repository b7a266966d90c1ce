/*
 * Parameters for reporting a finished bonus task. toMap gives the entries that the request client
 * turns into the request's JSON data.
 */
package commons.windmill.base.runtime.network.request.bonus;

import commons.windmill.base.runtime.network.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The bonus task of a mini app that the user finished.
 */
public class FinishBonusTaskParams extends RequestParams {
    public final String appId;
    public final int taskId;

    public FinishBonusTaskParams(String appId, int taskId) {
        this.appId = appId;
        this.taskId = taskId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        // taskId is boxed to an Integer, so the JSON carries it as a number, not as text.
        map.put("taskId", taskId);
        return map;
    }
}
