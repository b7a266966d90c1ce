/*
 * Serializable holder that pairs a URL with an md5 string, a raw byte array and a header map in
 * which each name maps to a list of values. Every field is public and is also exposed through
 * plain getters and setters, none of which check or copy values.
 */
package com.global.seller.center.foundation.plugin.cache;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ResourceBean implements Serializable {
    public String md5;
    public String url;
    public byte[] resource;
    public Map<String, List<String>> headers;

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getMd5() {
        return md5;
    }

    public byte[] getResource() {
        return resource;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setResource(byte[] resource) {
        this.resource = resource;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
