/*
 * Carries either a Response (message is its API name) or a raw MtopResponse (message is its
 * toString); whichever constructor is used, the other field is null.
 */
package com.zalnotra.android.videoproduction.tixel.reactive.mtop;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopException extends Exception {
    public final Response<?> response;
    public final MtopResponse error;

    public MtopException(Response<?> r) {
        super(r.getApi());
        this.response = r;
        this.error = null;
    }

    public MtopException(MtopResponse error) {
        super(error.toString());
        this.error = error;
        this.response = null;
    }
}
