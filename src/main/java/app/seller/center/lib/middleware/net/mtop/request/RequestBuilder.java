package app.seller.center.lib.middleware.net.mtop.request;

import com.global.seller.center.middleware.net.mtop.rxjava2.MtopRequestBuilder;

/**
 * The gateway request builder under this name (see MtopRequestBuilder).
 */
public class RequestBuilder<T> extends MtopRequestBuilder<T> {
}
