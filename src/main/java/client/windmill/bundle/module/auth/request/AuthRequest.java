package client.windmill.bundle.module.auth.request;

import com.wml.core.bundle.auth.request.QueryScopeRequest;

/**
 * The bridge's name for the scope query ({@link QueryScopeRequest}).
 */
public class AuthRequest extends QueryScopeRequest {

    /**
     * The params are passed on unchanged; nothing is added here.
     */
    public AuthRequest(Params params) {
        super(params);
    }
}
