/*
 * Receives each resolved app link and whether cache or remote answered it.
 */
package com.taobao.windmill.support;

public interface IWMLLinkListener {
    public static enum SuccessType {
        FROM_CACHE,
        FROM_REMOTE
    }
    void onLinkSuccess(SuccessType successType,String link);
}
