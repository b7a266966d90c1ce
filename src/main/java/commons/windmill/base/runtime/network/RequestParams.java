package commons.windmill.base.runtime.network;

import java.util.Map;

/**
 * The parameters of one container request to the API gateway.
 */
public abstract class RequestParams {

    /**
     * Becomes the request's JSON data, and is called once, when the client is built.
     */
    public abstract Map<String, Object> toMap();
}
