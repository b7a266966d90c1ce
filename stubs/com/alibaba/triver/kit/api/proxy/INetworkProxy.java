// Stand-in for the mini-app runtime (outside code): the host's gateway client for the runtime's own calls (set by the host on RVProxy).
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.model.ResponseDO;

public interface INetworkProxy extends Proxiable {
    interface RequestListener {
        void onSuccess(ResponseDO response);

        void onFailure(ResponseDO response);
    }

    ResponseDO execute(RequestParams params);

    void executeAsync(RequestParams params, RequestListener listener);
}
