// Stand-in for the mini-app engine (outside code): a running mini app as the kit's helpers see it: its id, its
// open-API key and the template it was made from.
package com.alibaba.triver.kit.api;

public interface TinyApp {
    String getAppId();

    String getAppKey();

    /** The template's app id for an app made from a template, else null. */
    String getTemplateId();
}
