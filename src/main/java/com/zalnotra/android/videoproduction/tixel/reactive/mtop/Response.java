package com.zalnotra.android.videoproduction.tixel.reactive.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * A gateway answer whose body is of type R.
 */
public class Response<R> extends BaseOutDo {
    public R data;

    /**
     * Overrides the base getter to return the typed body field.
     */
    @Override
    public R getData() {
        return data;
    }

    public String getApi() {
        return api;
    }

    public void setData(R data) {
        this.data = data;
    }
}
