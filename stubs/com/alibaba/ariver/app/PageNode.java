// Stand-in for the mini-app engine (outside code): a page of a running app: its url, start params, screen and renderer.
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;

public class PageNode implements Page {
    private final App app;
    private final String url;
    private final Bundle startParams;
    private PageContext pageContext;
    private Render render;

    public PageNode(App app, String url, Bundle startParams) {
        this.app = app;
        this.url = url;
        this.startParams = startParams;
    }

    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    public void setRender(Render render) {
        this.render = render;
    }

    private final java.util.Map<Class<?>, Object> data = new java.util.concurrent.ConcurrentHashMap<>();

    @Override
    public <T> T getData(Class<T> type) {
        return type.cast(data.get(type));
    }

    @Override
    public <T> void setData(Class<T> type, T value) {
        if (value == null) {
            data.remove(type);
        } else {
            data.put(type, value);
        }
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public PageContext getPageContext() {
        return pageContext;
    }

    @Override
    public Render getRender() {
        return render;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    /**
     * Gives the url the node was made with, as getOriginalURI does; Page describes this one as the
     * url after redirects.
     */
    @Override
    public String getPageURI() {
        return url;
    }

    @Override
    public String getOriginalURI() {
        return url;
    }
}
