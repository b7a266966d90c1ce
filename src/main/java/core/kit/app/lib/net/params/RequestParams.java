package core.kit.app.lib.net.params;

import com.global.seller.center.common.request.RequestParamsBuilder;

/**
 * Request parameters under this name (see RequestParamsBuilder).
 */
public class RequestParams extends RequestParamsBuilder {
}
