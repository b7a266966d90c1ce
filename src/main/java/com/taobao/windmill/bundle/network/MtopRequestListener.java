package com.taobao.windmill.bundle.network;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Hears the answer of a container request: its result, or the failed response.
 */
public interface MtopRequestListener<T> {
    void onSuccess(T data);

    /**
     * A failure gets the raw response, not a parsed T.
     */
    void onFailure(MtopResponse response);
}
