package com.taobao.qianniu.qap.container.h5;

import android.net.http.SslCertificate;

/**
 * SSL error details shown to the user when the container asks for SSL confirmation.
 */
public interface SSLError {

    /**
     * the primary ssl error code
     */
    public int getPrimaryError();

    /**
     * the bad ssl url
     */
    public String getUrl();

    public SslCertificate getCertificate();
}
