package com.taobao.windmill.basic;

/**
 * What a mini-app screen or page tells about itself: the id its logs are kept under and its page name.
 */
public interface IBasicContext {
    String getContextId();

    String getPageName();

    void updatePageName(String pageName);
}
