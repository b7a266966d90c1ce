/*
 * Holds one prefetch's params and client as final fields copied from a Builder; PrefetchManager
 * sends the requestClient. Any Builder field left unset stays null.
 */
package prefetch;

import com.alibaba.triver.kit.api.model.RequestParams;

/**
 * One prefetch: its request params and the client that sends them.
 */
public class PrefetchRequest {
    public final RequestParams requestParam;
    public final PrefetchClient requestClient;

    /**
     * Takes the builder's values as they are, without checking either one for null.
     */
    public PrefetchRequest(Builder builder) {
        this.requestParam = builder.requestParam;
        this.requestClient = builder.requestClient;
    }

    public static class Builder {
        private RequestParams requestParam;
        private PrefetchClient requestClient;

        public Builder setRequestParam(RequestParams requestParam) {
            this.requestParam = requestParam;
            return this;
        }

        public Builder setRequestClient(PrefetchClient requestClient) {
            this.requestClient = requestClient;
            return this;
        }
    }
}
